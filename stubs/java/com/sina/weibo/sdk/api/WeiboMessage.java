/*
 * Stand-in for the Weibo SDK class of this name (the SDK is not served by any registry):
 * the message of a share request, holding its media object.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public WebpageObject mediaObject;
}
