/*
 * Central constants for the app: service identifiers, directory and file names, and initial
 * values, plus helpers that build full file paths from them. getAbObjectFileName resolves a bare
 * name through AndroidFileUtil.getContextPathFileName and supplies the object files that the
 * application class loads and saves. The two ad-file helpers prefer an SD card path under
 * CONFIG_BASE_PATH/COMMON_PATH/adId. When the card cannot be read, they fall back to a
 * context-based path without those two directories.
 */
package com.gartavik.activity.config;

import android.content.Context;

import com.gartavik.activity.util.common.AndroidFileUtil;

/**
 * Apk设置类文件
 * 
 */
public class ApkConfig {

	/**
	 * Unlike the other values here this field is not final, so it can be reassigned at run time.
	 */
	public static String REALM_NAME = "http://www.funapp.example/";
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String REDIRECT_URL = "http://www.funapp.example";
	/**
	 * The names are joined into one comma-separated string with no spaces between them.
	 */
	public static final String SCOPE ="email," +
			"direct_messages_read," +
			"direct_messages_write," +
			"friendships_groups_read," +
			"friendships_groups_write," +
			"statuses_to_me_read," +
			"follow_app_official_microblog," +
			"invitation_write";
	
	// *****************目录规划************************
	/**
	 * 基础目录
	 */
	public static final String CONFIG_BASE_PATH = ".zd";

	/**
	 * 公共数据目录
	 */
	public static final String COMMON_PATH= "comm";
	
	
	// *****************目录规划************************

	// *****************初始化数据定义************************
	public static final String set = "gif_view_set";
	public static final String playmode = "gif_mode";
	public static final String zhendou_content = "爆笑始于真逗";
	// *****************初始化数据定义************************
	
	// *****************文件名称定义************************
	public static final String DB_FILE_NAME = ".zd" + ".dat";
	
	/**
	 * Each object kept by the application class has its own name here; if two of them shared a
	 * name, they would overwrite each other's file.
	 */
	public static final String CURR_USER_BEAN_FILE_NAME = "zduserBean" + ".dat";
	
	public static final String CURR_PACKAGE_NAME_FILE_NAME = "packages" + ".dat";
	
	public static final String CURR_LOGIN_BEAN_FILE_NAME = "zdloginBean" + ".dat";
	
	public static final String CURR_LAUCH_BEAN_B_FILE_NAME = "zdlauchBeanB" + ".dat";
	
	public static final String CURR_LAUCH_BEAN_J_FILE_NAME = "zdlauchBeanJ" + ".dat";
	
	public static final String CURR_LAUCH_BEAN_T_FILE_NAME = "zdlauchBeanT" + ".dat";
	
	public static final String CURR_LAUCH_BEAN_M_FILE_NAME = "zdlauchBeanM" + ".dat";

	/**
	 * 获取公共的数据对象文件地址<br>
	 * 路径为应用私有目录/文件名称
	 * 
	 * @param fileName
	 *            设置保存对象的文件名称
	 * @return 文件完整路径
	 */
	public static String getAbObjectFileName(Context context, String fileName) {
		// Only the bare file name is passed; AndroidFileUtil supplies the directory.
		return AndroidFileUtil.getContextPathFileName(context,
				fileName);
	}
	
	/**
	 * 获取图标地址<br>
	 * 路径为sdcard/基础的文件路径/公共数据目录/adId/icon.png
	 * 
	 * @param adId
	 *            广告ID
	 * @return 文件完整路径
	 */
	public static String getAbOfferAdIconFileName(Context context, String adId) {
		String abOfferAdIconPath = "";
		// Readability is checked on every call, so the same adId can map to different paths if the
		// card becomes available or goes away between calls.
		if (AndroidFileUtil.canReadSdcard()) {
			abOfferAdIconPath = AndroidFileUtil
					.getSdcardPathFileName(ApkConfig.CONFIG_BASE_PATH + "/" + ApkConfig.COMMON_PATH + "/"
							+ adId + "/" + "icon.png");
		} else {
			// The fallback keeps only adId/icon.png and drops CONFIG_BASE_PATH and COMMON_PATH.
			abOfferAdIconPath = AndroidFileUtil.getContextPathFileName(context,
							adId + "/" + "icon.png");
		}

		return abOfferAdIconPath;
	}
	
	/**
	 * 获取图片地址<br>
	 * 路径为sdcard/基础的文件路径/公共数据目录/adId/图片名称<br>
	 * 图片名称中的"/"和":"替换为"_"
	 * 
	 * @param adId
	 *            广告ID
	 * @param imageFileName
	 *            图片名称
	 * @return 文件完整路径
	 */
	public static String getAbOfferAdImageFileName(Context context, String adId, String imageFileName) {
		String abOfferAdImagePath = "";
		// replaceAll takes a regex, but "/" and ":" are literal there, so "a/b:c.png" becomes
		// "a_b_c.png" and the name stays inside the adId folder. A null imageFileName throws
		// NullPointerException at this point.
		imageFileName = imageFileName.replaceAll("/", "_");
		imageFileName = imageFileName.replaceAll(":", "_");
		// This uses the same SD-card-first choice as the icon path, with the cleaned image name in
		// place of icon.png.
		if (AndroidFileUtil.canReadSdcard()) {
			abOfferAdImagePath = AndroidFileUtil
					.getSdcardPathFileName(ApkConfig.CONFIG_BASE_PATH + "/" + ApkConfig.COMMON_PATH + "/"
							+ adId + "/" + imageFileName);
		} else {
			abOfferAdImagePath = AndroidFileUtil.getContextPathFileName(context,
							adId + "/" + imageFileName);
		}

		return abOfferAdImagePath;
	}

	// *****************文件名称定义************************
}
