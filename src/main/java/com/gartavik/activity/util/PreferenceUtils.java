package com.gartavik.activity.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写工具.
 * Each pair keeps its own preference file, so the same key (a zan URL is also the comment URL)
 * means different things to PrefBoolean and PlseBoolean.
 */
public class PreferenceUtils {

	/** 检查日期、点赞/踩 */
	private static final String PREF_NAME = "zd_pref";
	/** 无网络时是否进入主页 */
	private static final String NOINTERNET_NAME = "zd_nointernet";
	/** 本地发表的评论数 */
	private static final String PL_NAME = "zd_pl";
	/** 是否评论过 */
	private static final String PLSE_NAME = "zd_plse";
	/** 评论点赞 */
	private static final String REVIEW_NAME = "zd_review";

	private static SharedPreferences getPreferences(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getPrefString(Context context, String key, String defaultValue) {
		return getPreferences(context, PREF_NAME).getString(key, defaultValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		getPreferences(context, PREF_NAME).edit().putString(key, value).commit();
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context, PREF_NAME).getBoolean(key, defaultValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		getPreferences(context, PREF_NAME).edit().putBoolean(key, value).commit();
	}

	public static String getNoInternetString(Context context, String key, String defaultValue) {
		return getPreferences(context, NOINTERNET_NAME).getString(key, defaultValue);
	}

	public static void setNoInternetString(Context context, String key, String value) {
		getPreferences(context, NOINTERNET_NAME).edit().putString(key, value).commit();
	}

	public static int getPLInt(Context context, String key, int defaultValue) {
		return getPreferences(context, PL_NAME).getInt(key, defaultValue);
	}

	public static void setPLInt(Context context, String key, int value) {
		getPreferences(context, PL_NAME).edit().putInt(key, value).commit();
	}

	public static boolean getPlseBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context, PLSE_NAME).getBoolean(key, defaultValue);
	}

	public static void setPlseBoolean(Context context, String key, boolean value) {
		getPreferences(context, PLSE_NAME).edit().putBoolean(key, value).commit();
	}

	public static boolean getReviewBoolean(Context context, String key, boolean defaultValue) {
		return getPreferences(context, REVIEW_NAME).getBoolean(key, defaultValue);
	}

	public static void setReviewBoolean(Context context, String key, boolean value) {
		getPreferences(context, REVIEW_NAME).edit().putBoolean(key, value).commit();
	}
}
