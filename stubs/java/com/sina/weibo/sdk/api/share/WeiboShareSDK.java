/*
 * Stand-in for the Weibo SDK class of this name (the SDK is not served by any registry):
 * creates the share API for an app key. That API starts no Weibo app: sendRequest keeps each
 * request in sentRequests, as {Activity, SendMessageToWeiboRequest}, for whoever plays the Weibo
 * app to read, and reports it handed on. Whether Weibo is there is asked of the PackageManager
 * (package com.sina.weibo); the API level it supports can't be known here, so it answers -1.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class WeiboShareSDK {
	/** 已发出的分享请求：{Activity, SendMessageToWeiboRequest} */
	public static final List<Object[]> sentRequests = new ArrayList<Object[]>();

	public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public int getWeiboAppSupportAPI() {
				return -1;
			}

			@Override
			public boolean registerApp() {
				try {
					context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
				sentRequests.add(new Object[] { activity, request });
				return true;
			}
		};
	}
}
