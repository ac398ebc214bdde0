/*
 * Process-wide map from file path to a softly referenced bitmap, which lets the garbage collector
 * reclaim cached images when memory runs low.
 */
package com.gartavik.activity.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CacheUtil {
	private static Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public static Bitmap get(String filePath) {
		Bitmap bitmap = null;
		if (!cache.containsKey(filePath)) {
		} else {
			SoftReference<Bitmap> ref = cache.get(filePath);
			// Null comes back when the path is absent or its bitmap was already collected; stale
			// entries stay in the map.
			bitmap = ref.get();
		}

		return bitmap;
	}

	public static void put(String filePath, Bitmap bitmap) {
		if (bitmap != null) {
			cache.put(filePath, new SoftReference<Bitmap>(bitmap));
		}
	}

	public void clear() {
		cache.clear();

	}
}
