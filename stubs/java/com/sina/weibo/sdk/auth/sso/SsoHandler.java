/*
 * Stand-in for the Weibo SDK class of this name (the SDK is not served by any registry).
 * It starts no Weibo app: authorize only remembers the listener. Whoever plays
 * the Weibo app answers through the activity's onActivityResult, which the app hands to
 * authorizeCallBack: RESULT_CANCELED gives onCancel, an "error" extra gives
 * onWeiboException, otherwise the extras (the token bundle) go to onComplete.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
	/** 最近一次 authorize 的回调，未授权时为 null */
	private WeiboAuthListener authListener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		authListener = listener;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (authListener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			authListener.onCancel();
		} else if (resultCode == Activity.RESULT_OK) {
			String error = data.getStringExtra("error");
			if (error != null) {
				authListener.onWeiboException(new WeiboException(error));
			} else {
				authListener.onComplete(data.getExtras());
			}
		}
	}
}
