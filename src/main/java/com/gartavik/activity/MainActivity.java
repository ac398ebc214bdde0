package com.gartavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.Window;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.gartavik.activity.fragment.BeginFragment;
import com.gartavik.activity.interf.MianInterf;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：四个段子页(BeginFragment)
 */
public class MainActivity extends FragmentActivity implements MianInterf {

	/** 注意：SsoHandler 仅当SDK支持SSO时有效 **/
	public static SsoHandler mSsoHandler;

	/** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能 **/
	public static Oauth2AccessToken mAccessToken;

	public static IWeiboShareAPI mWeiboShareAPI;

	private Activity mian;

	/** 需要收到触摸事件的监听 **/
	private List<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//hide title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		setMian(this);

		//微博分享
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.funny-app.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(this, mAuthInfo);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.activity_main_FrameLayout, new BeginFragment()).commit();
		}
	}

	/**
	 * 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/** 把触摸事件先交给注册的监听 **/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyOnTouchListener listener : onTouchListeners) {
			listener.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
		onTouchListeners.add(myOnTouchListener);
	}

	@Override
	public void setMian(Activity activity) {
		this.mian = activity;
	}

	@Override
	public Activity getmain() {
		return mian;
	}

	/** fragment 用来接收触摸事件 **/
	public interface MyOnTouchListener {
		public boolean dispatchTouchEvent(MotionEvent ev);
	}
}
