package com.gartavik.activity.util.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码工具类
 */
public class AndroidImageUtil {

	/**
	 * 从文件解码图片，按2的幂缩小采样，使宽高不小于width x height；
	 * 文件不存在或无法解码时返回null
	 */
	public static Bitmap decodeFileName(String fileNamePath, int width, int height) {
		// 先只读取图片尺寸
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileNamePath, options);

		int inSampleSize = 1;
		if (width > 0 && height > 0) {
			// 例如 800x600 的图片要求 200x150 时采样为4
			while (options.outWidth / (inSampleSize * 2) >= width
					&& options.outHeight / (inSampleSize * 2) >= height) {
				inSampleSize *= 2;
			}
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(fileNamePath, options);
	}
}
