/*
 * Stand-in for the WeChat SDK class of this name (the SDK is not served by any registry):
 * a request to WeChat.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
