/*
 * Resizes bitmaps through a Matrix and turns any bitmap into a square icon of a given side; null
 * input yields null.
 */
package com.gartavik.activity.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapChangeUtil {

	/*
	 * 利用Matrix缩放图像
	 * 
	 */
	public static Bitmap getImage(Bitmap bmp, int newHeight, int newWidth) {
		Bitmap newBitmap = null;
		if (bmp != null) {
			int width = bmp.getWidth();
			int height = bmp.getHeight();

			// 计算缩放比例
			float sx = (float) newWidth / width;
			float sy = (float) newHeight / height;
			// 计算生成新的图像
			Matrix matrix = new Matrix();
			matrix.postScale(sx, sy);

			newBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix,
					true);
		}

		return newBitmap;
	}

	public static Bitmap getDrawableIcon(Context context, Bitmap bitmap,
			int needWidth) {

		Bitmap resizeBitmap = null;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int newWidth = needWidth;
			int newHeight = needWidth;
			// Wide images keep the centred square, so 300x200 crops from x 50; tall ones keep the
			// top square.
			if (width >= height) {
				bitmap = Bitmap.createBitmap(bitmap, (width - height) / 2, 0,
						height, height);
			} else {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0,
						width, width);
			}

			resizeBitmap = BitmapChangeUtil.getImage(bitmap, newWidth,
					newHeight);
		}

		return resizeBitmap;

	}
}
