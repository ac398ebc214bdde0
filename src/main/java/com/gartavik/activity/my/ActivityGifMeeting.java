/*
 * Stores the GIF loading choice as the int "gif_mode" in the private preferences "gif_view_set": 1
 * for auto, 2 for shoudong and 3 for wifi. onCreate checks the box for the stored value. onClick
 * makes the three boxes act as one choice by clearing all of them, checking the clicked one and
 * committing its value. The back button finishes the screen.
 */
package com.gartavik.activity.my;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartavik.activity.R;

public class ActivityGifMeeting extends Activity implements View.OnClickListener {

	/**
	 * Activity的标题title
	 */
	public static final String TITLE = "GIF设置";

	/**
	 * 当前的activity
	 * 
	 * @return
	 */
	private Activity getSlef() {
		return this;
	}

	/**
	 * 头部
	 */
	private LinearLayout activity_my_include_height;

	/**
	 * 退回键
	 */
	private LinearLayout activity_my_include_left;

	/**
	 * Title
	 */
	private TextView activity_my_include_Title;

	/**
	 * 自动加载
	 */
	private CheckBox auto;

	/**
	 * 手动加载
	 */
	private CheckBox shoudong;

	/**
	 * 仅wifi环境下加载
	 */
	private CheckBox wifi;

	/**
	 * 用于进行保存设置的的属性
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sp = getSharedPreferences("gif_view_set",
				Activity.MODE_PRIVATE);

		// 去除系统的title
		getSlef().requestWindowFeature(Window.FEATURE_NO_TITLE);

		DisplayMetrics dm = new DisplayMetrics();
		getSlef().getWindowManager().getDefaultDisplay().getMetrics(dm);

		float height = dm.heightPixels * 0.08f;
		setContentView(R.layout.activity_my_gifsz);

		activity_my_include_height = (LinearLayout) findViewById(R.id.activity_my_include_height);
		activity_my_include_height.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) height));

		activity_my_include_left = (LinearLayout) findViewById(R.id.activity_my_include_left);
		activity_my_include_left.setLayoutParams(new LinearLayout.LayoutParams(
				(int) height, (int) height));
		activity_my_include_left.setOnClickListener(this);

		activity_my_include_Title = (TextView) findViewById(R.id.activity_my_include_Title);
		activity_my_include_Title.setText(TITLE);

		auto = (CheckBox) findViewById(R.id.gif_auto);
		auto.setOnClickListener(this);

		shoudong = (CheckBox) findViewById(R.id.gif_shoudong);
		shoudong.setOnClickListener(this);

		wifi = (CheckBox) findViewById(R.id.gif_wifi);
		wifi.setOnClickListener(this);

		// 2 is the default when the key is absent, so a first visit shows shoudong checked; a
		// stored value other than 1 to 3 leaves every box unchecked.
		if (sp.getInt("gif_mode", 2) == 1) {
			auto.setChecked(true);
		} else if (sp.getInt("gif_mode", 2) == 2) {
			shoudong.setChecked(true);
		} else if (sp.getInt("gif_mode", 2) == 3) {
			wifi.setChecked(true);
		}

	}

	@Override
	public void onClick(View arg0) {

		if (arg0.getId() == R.id.activity_my_include_left) {
			finish();
		} else {
			// Clearing all three first and then re-checking the clicked box keeps exactly one
			// checked, even when the click itself just unchecked it.
			shoudong.setChecked(false);
			auto.setChecked(false);
			wifi.setChecked(false);
		}

		// The back button's id matches no case, so a back click only finishes and writes nothing.
		switch (arg0.getId()) {
		case R.id.gif_wifi:
			wifi.setChecked(true);
			// commit writes synchronously and returns whether it succeeded, but the result is
			// ignored.
			sp.edit().putInt("gif_mode", 3).commit();
			break;
		case R.id.gif_auto:
			auto.setChecked(true);
			sp.edit().putInt("gif_mode", 1).commit();
			break;
		case R.id.gif_shoudong:
			shoudong.setChecked(true);
			sp.edit().putInt("gif_mode", 2).commit();
			break;
		}

	}
}
