/*
 * Stand-in for the WeChat SDK class of this name (the SDK is not served by any registry):
 * WeChat's answer to a request, with a result code of its own for each case the app tells apart.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = 1;
		int ERR_AUTH_DENIED = 2;
	}

	public int errCode;
}
