package com.gartavik.activity.util;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager {

	/**
	 * 清除本应用的缓存(/data/data/包名/cache, sdcard/Android/data/包名/cache)和传入的文件夹
	 * (如 sdcard/zhendou 下载的图片)及内存中的图片缓存, 再提示"清除缓存成功". The folders themselves stay, only what is
	 * inside them goes.
	 */
	public static void cleanApplicationData(Context context, String... filepath) {
		deleteFilesByDirectory(context.getCacheDir());
		// null when external storage is not mounted
		deleteFilesByDirectory(context.getExternalCacheDir());
		for (String path : filepath) {
			deleteFilesByDirectory(new File(path));
		}
		new CacheUtil().clear();
		Toast.makeText(context, "清除缓存成功", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 删除文件夹下的所有内容, 子文件夹一并删除
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				deleteFilesByDirectory(item);
				item.delete();
			}
		}
	}
}
