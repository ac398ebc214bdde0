package com.gartavik.activity.image;

import com.gartavik.activity.bean.ImageSize;

/**
 * 图片的计算
 * 
 * 
 */
public class ImageUtil
{
	public static final String tag = ImageUtil.class.getSimpleName();

	/**
	 * ListView每项展示的图片大小计算
	 * 
	 * 
	 * 
	 * @param imageWidth
	 *            图片实际宽度
	 * 
	 * @param imageHeight
	 *            图片实际高度
	 * 
	 * @param screenWidth
	 *            屏幕实际宽度
	 * 
	 * @return 缩放后图片的宽度和高度
	 * 
	 */
	public static ImageSize getImageSize(float imageWidth, float imageHeight,
			int screenWidth)
	{

		// 如果图片宽度比屏幕实际宽度小 则显示实际尺寸
		if (screenWidth >= imageWidth)
		{
			// Images no wider than the screen keep their own size; the fractional parts are
			// truncated, so 300.7 x 200.9 gives 300 x 200.
			return new ImageSize(((int) imageWidth), ((int) imageHeight));
		} else
		// 否则则让图片的宽度变成屏幕实际的宽度 然后计算出缩放后对应的高度
		{
			// Wider images shrink to the screen width with the aspect ratio kept, so 1440 x 900 on
			// a 720 px screen gives 720 x 450.
			return new ImageSize(screenWidth,
					(int) (screenWidth * imageHeight / imageWidth));
		}
	}

	/**
	 * ListView每项展示的图片大小计算
	 * 
	 * 
	 * 
	 * @param imageWidth
	 *            图片实际宽度
	 * 
	 * @param imageHeight
	 *            图片实际高度
	 * 
	 * @param screenWidth
	 *            屏幕实际宽度
	 * 
	 * @return 缩放后图片的宽度和高度
	 * 
	 */
	public static ImageSize getImageSizeToScreenWidth(float imageWidth, float imageHeight,
			int screenWidth)
	{

		// This always scales to the screen width, up or down; 360 x 200 on 720 px gives 720 x 400.
		// imageWidth must be non-zero.
		return new ImageSize(screenWidth, (int) (screenWidth * imageHeight
				/ imageWidth));

	}

}
