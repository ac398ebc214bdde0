/*
 * Stand-in for the Weibo SDK interface of this name (the SDK is not served by any registry):
 * receives the answer of a sign-in from SsoHandler.authorizeCallBack.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
