/*
 * Stand-in for the QQ SDK interface of this name (the SDK is not served by any registry):
 * receives the answer of a QQ share.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
