/*
 * Stand-in for the WeChat SDK class of this name (the SDK is not served by any registry):
 * creates the WeChat API for an app id. That API starts no WeChat app: sendReq keeps each request
 * in sentReqs, as handed in, for whoever plays WeChat to read, and reports it handed on.
 * handleIntent gives the handler the answer that whoever plays WeChat put into the Intent: an int
 * extra "errCode" becomes onResp(SendMessageToWX.Resp). Whether WeChat is there is asked of the
 * PackageManager (package com.tencent.mm).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	/** 已发出的请求 */
	public static final List<BaseReq> sentReqs = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return isWXAppInstalled();
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sentReqs.add(req);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra("errCode")) {
					return false;
				}
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra("errCode", 0);
				handler.onResp(resp);
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			/** 只知道 PackageManager 所知：装了微信即视为支持 */
			@Override
			public boolean isWXAppSupportAPI() {
				return isWXAppInstalled();
			}
		};
	}
}
