package com.gartavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次安装的引导页：guide1~guide4 四页，最后一页的按钮进入登录
 */
public class GuideAct extends Activity {

	private ViewPager contentPager;
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.guide_ui);

		LayoutInflater inflater = getLayoutInflater();
		views.add(inflater.inflate(R.layout.guide1, null));
		views.add(inflater.inflate(R.layout.guide2, null));
		views.add(inflater.inflate(R.layout.guide3, null));
		views.add(inflater.inflate(R.layout.guide4, null));

		contentPager = (ViewPager) findViewById(R.id.contentPager);
		contentPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/** guide4 按钮的 android:onClick：进入登录界面 **/
	public void startLogin(View view) {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
