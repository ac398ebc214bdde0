/*
 * Stand-in for the WeChat SDK interface of this name (the SDK is not served by any registry):
 * receives what IWXAPI.handleIntent finds in an Intent.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
