/*
 * Shows a feedback form, sends the entered text with an optional contact number to the server, and
 * swaps the form for a thank-you panel once a reply arrives. onCreate sizes the title bar to 8% of
 * screen height and wires one click handler for the back and submit buttons. Submitting builds the
 * message into the idea field, and FeedBackTask then reads that field on a background thread to
 * form the request URL.
 */
package com.gartavik.activity.my;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartavik.activity.R;
import com.gartavik.activity.util.JsonHandleUtil;
import com.gartavik.activity.util.JsonUtil;
import com.gartavik.activity.util.common.UrlUtil;

import org.json.JSONObject;

/*
 * 我设置->意见反馈
 */
public class ActivityIdea extends Activity implements OnClickListener {

	public static final String TITLE = "意见反馈";
	//头布局
	private LinearLayout activity_my_include_height;
	private LinearLayout activity_my_include_left;
	private TextView activity_my_include_Title;
	//我要吐槽
	private Button activity_myidea_tick_button;
	private EditText activity_myidea_tick_edit;
	private EditText activity_myidea_tick_editPhone;
	private LinearLayout activity_my_idea_TSLayout;
	private RelativeLayout activity_myidea_tick_layout;

	/**
	 * Kept from onCreate so touch handling can hide the keyboard without looking the service up
	 * again.
	 */
	private InputMethodManager imm;

	/**
	 * Message to send; set in onClick just before FeedBackTask starts, and read by both its
	 * background and result steps.
	 */
	private String idea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_my_idea);
		DisplayMetrics dm = new DisplayMetrics();
		getSelf().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float height = 0.08f * dm.heightPixels;
		activity_my_include_height = (LinearLayout) findViewById(R.id.activity_my_include_height);
		activity_my_include_height.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) height));
		activity_my_include_left = (LinearLayout) findViewById(R.id.activity_my_include_left);
		activity_my_include_left.setLayoutParams(new LinearLayout.LayoutParams((int) height, (int) height));
		activity_my_include_Title = (TextView) findViewById(R.id.activity_my_include_Title);
		activity_myidea_tick_button = (Button) findViewById(R.id.activity_myidea_tick_button);
		activity_myidea_tick_edit = (EditText) findViewById(R.id.activity_myidea_tick_edit);
		activity_myidea_tick_editPhone = (EditText) findViewById(R.id.activity_myidea_tick_edittall);
		activity_my_idea_TSLayout = (LinearLayout) findViewById(R.id.activity_my_idea_TSLayout);
		activity_myidea_tick_layout = (RelativeLayout) findViewById(R.id.activity_myidea_tick_layout);

		activity_my_include_Title.setText(TITLE);
		activity_myidea_tick_editPhone.setOnClickListener(this);
		activity_my_include_left.setOnClickListener(this);
		activity_myidea_tick_button.setOnClickListener(this);
		// toggleSoftInput flips the current keyboard state rather than forcing it hidden.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		/* 切换输入法显示状态 */
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	private Activity getSelf() {
		return ActivityIdea.this;
	}

	@Override
	public void onClick(View v) {
		// Clicks on the phone field match no case here and do nothing.
		switch (v.getId()) {
		case R.id.activity_my_include_left:
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			break;

		case R.id.activity_myidea_tick_button:

			// An empty message only shows a toast; no request is sent.
			if (activity_myidea_tick_edit.getText().toString().length() != 0) {
				idea = activity_myidea_tick_edit.getText() + "";
				if (activity_myidea_tick_editPhone.getText() != null
						&& activity_myidea_tick_editPhone.getText().toString().length() != 0) {

					// The contact number is appended after a fixed separator, e.g. text "slow" and
					// phone "123" give "slow....联系方式：123".
					String about = "....联系方式：" + activity_myidea_tick_editPhone.getText().toString();

					idea += about;

				}
				new FeedBackTask().execute();

			} else {
				Toast.makeText(getSelf(), "说点什么", Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	class FeedBackTask extends AsyncTask<Void, Integer, JSONObject> {
		@Override
		protected JSONObject doInBackground(Void... arg0) {
			return JsonUtil.jsonTask(UrlUtil.encodeUrl(JsonHandleUtil.getGiveFeedbackUrl(getSelf(), idea), UrlUtil.ENCODE));
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			// Any non-null reply counts as success; its content is not inspected, and a null reply
			// leaves the form as it is with no message.
			if (result != null) {
				// Prints the same encoded URL that doInBackground requested, built again from
				// idea.
				System.out.println(UrlUtil.encodeUrl(JsonHandleUtil.getGiveFeedbackUrl(getSelf(), idea), UrlUtil.ENCODE));
				Toast.makeText(getSelf(), "意见反馈成功!", Toast.LENGTH_SHORT).show();
				activity_my_idea_TSLayout.setVisibility(View.VISIBLE);
				activity_myidea_tick_layout.setVisibility(View.GONE);
				/* 切换输入法显示状态 */
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

        boolean flag = false;
        try {
            // Only a press that reaches the activity, not one consumed by a child view, hides the
            // keyboard here.
            if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下操作
                // 隐藏虚拟键盘
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            flag = super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            flag = super.onTouchEvent(event);
        }

        return flag;

    }

}
