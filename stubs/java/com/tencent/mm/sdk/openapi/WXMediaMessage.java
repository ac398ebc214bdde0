/*
 * Stand-in for the WeChat SDK class of this name (the SDK is not served by any registry):
 * the message of a WeChat share, as the app fills it in.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject object) {
		mediaObject = object;
	}
}
