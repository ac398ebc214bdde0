/*
 * Stand-in for the QQ SDK class of this name (the SDK is not served by any registry).
 * It starts no QQ app: shareToQQ keeps each share in sharedToQQ, as {Activity, Bundle params,
 * IUiListener}, for whoever plays QQ to read. The app makes no call (such as onActivityResult)
 * through which QQ's answer would come back, so the listener is never called here.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {
	/** 已发出的分享：{Activity, Bundle, IUiListener}；分享在子线程发出，故为同步列表 */
	public static final List<Object[]> sharedToQQ = Collections.synchronizedList(new ArrayList<Object[]>());

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		sharedToQQ.add(new Object[] { activity, params, listener });
	}
}
