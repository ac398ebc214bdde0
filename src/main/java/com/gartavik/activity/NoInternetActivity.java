/*
 * Shows a no-connection screen with a back button and a button that opens the system settings.
 * While visible it polls the connection once a second. On success it restarts LoginActivity and
 * sets the shared no-internet flag to "1", while the back button sets it to "0". Polling starts in
 * onResume and stops in onPause.
 */
package com.gartavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gartavik.activity.util.PreferenceUtils;
import com.gartavik.activity.util.common.AndroidUtil;

/**
 * 
 * 请检查网络
 */
public class NoInternetActivity extends Activity implements OnClickListener {

	private Button activity_no_back;
	private Button activity_open_internet;
	private LinearLayout activity_no_intener;
	private Handler mHandler;
	private Runnable mRunnable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏 	
		setContentView(R.layout.activity_no_intener);
		DisplayMetrics dm = new DisplayMetrics();  
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);    
		float screenheight = dm.heightPixels;
		activity_no_back = (Button)findViewById(R.id.activity_no_back);
		activity_open_internet = (Button)findViewById(R.id.activity_open_internet);
		activity_no_intener = (LinearLayout)findViewById(R.id.activity_no_intener);
		activity_no_back.setOnClickListener(this);
		activity_open_internet.setOnClickListener(this);
		// The title bar is 8% of the screen height, as on the other screens.
		activity_no_intener.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (0.08F * screenheight)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_no_back:
			// Setting "0" makes LoginActivity show this screen again on its next start without a
			// connection.
			PreferenceUtils.setNoInternetString(this, LoginActivity.CHECK_NOINTENETR, "0");
			finish();
			break;
		case R.id.activity_open_internet:
			Intent intent = new Intent("android.settings.SETTINGS");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A new handler and runnable are made on each resume. They check the connection once a
		// second until it succeeds or the screen is left (onPause).
		mHandler = new Handler();
		// 每秒检查一次网络, 连上后重新进入登录界面
		mRunnable = new Runnable() {       
		    @Override
		    public void run() {
		          // Reposts itself before checking, so the loop keeps going while offline. On
		          // success, removeCallbacks cancels that pending post.
		          mHandler.postDelayed(mRunnable, 1000);
		          if(AndroidUtil.isConnectInternet(NoInternetActivity.this)){
		        	  startActivity(new Intent(NoInternetActivity.this, LoginActivity.class));
		        	  PreferenceUtils.setNoInternetString(NoInternetActivity.this, LoginActivity.CHECK_NOINTENETR, "1");
		        	  mHandler.removeCallbacks(mRunnable);
		        	  NoInternetActivity.this.finish();
		          }
		    }


		};  
		mHandler.postDelayed(mRunnable, 1000);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops polling while the screen is hidden; the next onResume starts a fresh loop.
		mHandler.removeCallbacks(mRunnable);
	}
}
