/*
 * Stand-in for the WeChat SDK class of this name (the SDK is not served by any registry):
 * the web page a WeChat message points to.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
