/*
 * Stand-in for the Weibo SDK interface of this name (the SDK is not served by any registry):
 * the share API the app calls, as WeiboShareSDK.createWeiboAPI makes it.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
	/** 已安装微博客户端支持的 API 版本，未安装或读不到时为 -1 */
	int getWeiboAppSupportAPI();

	/** 注册应用，微博客户端未安装时返回 false */
	boolean registerApp();

	/** 把分享请求交给微博客户端 */
	boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);
}
