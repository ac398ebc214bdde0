/*
 * Stand-in for the WeChat SDK interface of this name (the SDK is not served by any registry):
 * the WeChat API the app calls, as WXAPIFactory.createWXAPI makes it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();
}
