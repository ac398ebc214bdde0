package com.gartavik.activity.util;

import android.content.Context;

/**
 * 版本信息; the version name and code are read by AndroidManifestUtil.
 */
public class VersionUtil {

	/**
	 * 获取应用包名
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
