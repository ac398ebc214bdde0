/*
 * Stand-in for the Weibo SDK class of this name (the SDK is not served by any registry):
 * creates the share API for an app key.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new WeiboShareAPIImpl(context, appKey);
	}
}
