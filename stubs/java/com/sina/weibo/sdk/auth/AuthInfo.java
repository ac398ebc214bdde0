/*
 * Stand-in for the Weibo SDK class of this name (the SDK is not served by any registry):
 * what a sign-in asks for (app key, redirect URL, scope); nothing here reads it.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
