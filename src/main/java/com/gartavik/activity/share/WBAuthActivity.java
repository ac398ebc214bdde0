/*
 * Lets the user authorize the app with Weibo through SSO and, once a valid token arrives, posts
 * one web-page share carrying the text and link passed in the starting Intent. onCreate reads the
 * content and targetUrl extras, builds the share API, the auth info and the SsoHandler, and loads
 * any saved token. The sign-in button starts authorization. The result comes back through
 * onActivityResult, which hands it to the SsoHandler, and the SsoHandler reports to the
 * AuthListener given to authorize. On success AuthListener saves the token, recreates the share
 * API and calls sendSingleMessage, which builds the message with getWebpageObj.
 */
package com.gartavik.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.gartavik.activity.R;

public class WBAuthActivity extends Activity {
	/** 微博分享接口实例 */
	private IWeiboShareAPI mWeiboShareAPI;
	/** 授权认证所需的信息 */
	private AuthInfo mAuthInfo;

	/** 授权得到的 access token */
	private Oauth2AccessToken mAccessToken;

	/** SSO 授权处理 */
	private SsoHandler mSsoHandler;

	/**
	 * Share description, read from the "content" Intent extra in onCreate and used as the web page
	 * description.
	 */
	String content;

	/**
	 * Link opened from the shared card, read from the "targetUrl" extra and set as the web page
	 * actionUrl.
	 */
	String targetUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_auth);

		// getStringExtra returns null when an extra is absent, and that null is carried into the
		// shared web page.
		content = getIntent().getStringExtra("content");
		targetUrl = getIntent().getStringExtra("targetUrl");

		initialize();

		// 创建授权认证信息
		mAuthInfo = new AuthInfo(this, Constants.APP_KEY, Constants.REDIRECT_URL, Constants.SCOPE);
		// The SsoHandler must exist before the button below is clicked and before onActivityResult
		// runs, because onActivityResult skips the callback while it is null.
		mSsoHandler = new SsoHandler(this, mAuthInfo);

		// SSO 授权
		findViewById(R.id.obtain_token_via_signature).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSsoHandler.authorize(new AuthListener());
			}
		});

		// Loads a token saved earlier by AccessTokenKeeper; it is replaced when a new
		// authorization completes.
		mAccessToken = AccessTokenKeeper.readAccessToken(this);
	}

	/** 初始化应用程序 */
	private void initialize() {
		// 创建微博 SDK 接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Constants.APP_KEY);

		Button share = (Button) findViewById(R.id.feature_share);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
	}

	/** 分享单条消息 */
	private void sendSingleMessage() {
		Log.d("test", "发送单条消息AuthActivity>>>>>>>>>++" + mWeiboShareAPI.getWeiboAppSupportAPI());
		WeiboMessage weiboMessage = new WeiboMessage();
		// The message carries only the web page object; no separate text or image object is
		// attached.
		weiboMessage.mediaObject = getWebpageObj();
		// 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 发送请求消息到微博
		mWeiboShareAPI.sendRequest(this, request);
	}

	/**
	 * 创建网页的多媒体信息
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID from the SDK identifies each web page object, so every share gets a new
		// identifier.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "真逗";
		mediaObject.description = content;

		// 设置缩略图
		Drawable drawable = getResources().getDrawable(R.drawable.icon);
		// The cast works only if R.drawable.icon resolves to a bitmap image; any other drawable
		// type throws ClassCastException here.
		BitmapDrawable bDrawable = (BitmapDrawable) drawable;
		mediaObject.setThumbImage(bDrawable.getBitmap());
		// actionUrl takes the link from the Intent as is, so a null targetUrl is passed through
		// unchanged.
		mediaObject.actionUrl = targetUrl;
		mediaObject.defaultText = "好逗呀";
		return mediaObject;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
						super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		if (mSsoHandler != null) {
			// Forwards every activity result to the SDK so the SSO flow can finish and call the
			// AuthListener.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 微博认证授权回调类。授权成功后保存 token 并分享消息。
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// Only a valid session is saved and triggers a share; otherwise the user sees a
			// failure toast.
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(WBAuthActivity.this, mAccessToken);
				Toast.makeText(WBAuthActivity.this, R.string.weibosdk_demo_toast_auth_success,
						Toast.LENGTH_SHORT).show();
				// A new share API instance is created before sending, replacing the one made in
				// initialize.
				mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(WBAuthActivity.this, Constants.APP_KEY);
				sendSingleMessage();
			} else {
				// When no valid token is parsed, the Bundle may still carry a "code" value, which
				// is appended to the failure text; for example, code abc adds a new line reading
				// "Obtained the code: abc".
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(WBAuthActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {

			Toast.makeText(WBAuthActivity.this, R.string.weibosdk_demo_toast_auth_canceled,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Shows the SDK exception message in a long toast; no token is saved and nothing is
			// shared.
			Toast.makeText(WBAuthActivity.this, "Auth exception : " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}
}
