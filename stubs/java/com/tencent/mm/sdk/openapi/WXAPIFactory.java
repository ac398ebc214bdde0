/*
 * Stand-in for the WeChat SDK class of this name (the SDK is not served by any registry):
 * creates the WeChat API for an app id.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiImplV10(context);
	}
}
