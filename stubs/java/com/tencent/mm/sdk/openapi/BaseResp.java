/*
 * Stand-in for the WeChat SDK class of this name (the SDK is not served by any registry):
 * WeChat's answer to a request, with the SDK's result codes.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
