/*
 * Stand-in for the Weibo SDK class of this name (the SDK is not served by any registry):
 * what a sign-in asks for (app key, redirect URL, scope), kept as handed in.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	public final String appKey;
	public final String redirectUrl;
	public final String scope;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
}
