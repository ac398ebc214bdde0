/*
 * Caches Drawables in a static map of soft references keyed by image URL and loads them into image
 * views, first from the map, then from a local file, then by downloading. loadDrawable shows the
 * default resource at once and calls initCache first because destroy nulls the map; the get, put
 * and remove helpers lock the map object while they change it. A miss starts a worker thread that
 * downloads to the local path, decodes the file with Drawable.createFromPath at full size, caches
 * it under the URL and reports through a DrawableCallback on the handler's thread. Replacing,
 * removing or destroying an entry detaches the drawable's callback instead of freeing its memory.
 */
package com.gartavik.activity.util.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AndroidDrawableCacheUtil
 * 对drawable 做软缓存的 管理工具
 */
public class AndroidDrawableCacheUtil {
	private static final String tag = "AndroidDrawableCacheUtil";

	/**
	 * Gives an initial capacity of 8; the map has no size bound, so entries leave only when their
	 * soft reference clears or they are removed.
	 */
	private static final int SOFT_CACHE_CAPACITY = 16;	// 软缓存容量
    private static ConcurrentHashMap<String, SoftReference<Drawable>> sSoftDrawableCache 
    	= new ConcurrentHashMap<String, SoftReference<Drawable>>(SOFT_CACHE_CAPACITY / 2);

	private static final int LOAD_SUCC = 1;
	private static final int LOAD_ERROR = 2;
	
    /**
	 * 初始化图片管理员。
	 */
    public static void initCache(){
		// The map is recreated only after destroy() has nulled it.
		if(sSoftDrawableCache == null){
			sSoftDrawableCache 
		    	= new ConcurrentHashMap<String, SoftReference<Drawable>>(SOFT_CACHE_CAPACITY / 2);
		}
	}
	

    /**
     * 读缓存中的图片。
     * @param key
     * @return
     */
    public static Drawable getDrawable(String key) {
    	initCache();
        synchronized (sSoftDrawableCache) {
            final SoftReference<Drawable> reference = sSoftDrawableCache.get(key);
            if (reference != null) {
                // A cleared soft reference is treated as a miss and its entry is removed.
                Drawable drawable = reference.get();
                if (null != drawable) {
                    return drawable;
                } else {
                    sSoftDrawableCache.remove(key);
                }
            }
        }
        return null;
    }

    /**
     * 写入软缓存。 Drawable
     * @param key
     * @param drawable
     */
    public static void putDrawable(String key, Drawable drawable) {
    	initCache();
        synchronized (sSoftDrawableCache) {
        	// The drawable it replaces is released: its callback is cleared.
        	SoftReference<Drawable> reference = sSoftDrawableCache.get(key);
            if (reference != null) {
            	Drawable oldDrawable = reference.get();
                if (null != oldDrawable) {
                	// With the callback cleared, the old drawable stops asking the view it was
                	// last set on to redraw; the drawable object itself stays usable.
                	oldDrawable.setCallback(null);
                }
            }
            SoftReference<Drawable> softDrawableRef = new SoftReference<Drawable>(drawable);
            sSoftDrawableCache.put(key, softDrawableRef);
        }
    }

    public static void removeDrawable(String key) {
    	initCache();
        synchronized (sSoftDrawableCache) {
            final SoftReference<Drawable> reference = sSoftDrawableCache.get(key);
            if (reference != null) {
            	Drawable drawable = reference.get();
                if (null != drawable) {
                	drawable.setCallback(null);
                }
                // The entry is removed whether or not the referenced drawable was still alive.
                sSoftDrawableCache.remove(key);
            }
        }
    }

    /**
     * 销毁。
     */
    public static void destroy() {
    	int size = 0;
    	// Already destroyed, with no load since: nothing to release.
    	if (sSoftDrawableCache == null) {
    		return;
    	}
        synchronized (sSoftDrawableCache) {
        	// An empty map returns here and is not nulled, so no GC is requested.
        	if(sSoftDrawableCache == null || sSoftDrawableCache.isEmpty()){
        		return;
        	}
        	// Keys are snapshotted into a list so entries can be detached and removed one by one
        	// while iterating the list rather than the map.
        	List<String> keys = new ArrayList<String>();
        	Iterator<Map.Entry<String, SoftReference<Drawable>>> it= sSoftDrawableCache.entrySet().iterator();
        	while(it.hasNext()){
        		Map.Entry<String, SoftReference<Drawable>> tmp = it.next();
        		String key = tmp.getKey();
        		keys.add(key);
        	}
        	
        	size = keys.size();
        	for (int i = 0; i < size; i++) {
        		Drawable tmp = null;	
				SoftReference<Drawable> ref = sSoftDrawableCache.get(keys.get(i));
				if (ref != null) {
					tmp = ref.get();
					if (tmp != null) {
						tmp.setCallback(null);
						Mylog.d("AndroidCacheImageUtil", "destroy()-----------------------------key:"+keys.get(i));
					}
				}
				sSoftDrawableCache.remove(keys.get(i));
			}
        		
        }
        // After this, the next put, get, remove or load call starts over with an empty map via
        // initCache.
        sSoftDrawableCache = null;
        if (size > 0) {
            System.gc();
        }
    }
    
	/**
	 * 加载图片：先读缓存，再读本地文件，最后下载网络图片
	 * @param context
	 * @param imageView
	 * @param defaultImageResource
	 * @param localImageFileNamePath
	 * @param imageUrl
	 * @param drawableCallback
	 */
	public static void loadDrawable(Context context,
			final ImageView imageView,int defaultImageResource, String localImageFileNamePath, final String imageUrl,
			final DrawableCallback drawableCallback) {
		initCache();
		// The default image is shown at once, and again after cache and file misses, so the view
		// does not keep a previous item's picture while a download runs.
		imageView.setImageResource(defaultImageResource);
        // A blank URL leaves just the default resource in the view.
        if (!StringUtil.isBlank(imageUrl)) {
        	//---------------读缓存。----------------------------
        	if(sSoftDrawableCache.containsKey(imageUrl)){
        		SoftReference<Drawable> softReference= sSoftDrawableCache.get(imageUrl);
        		Drawable drawable=softReference.get();
    	        if(drawable!=null){
    	        	imageView.setImageDrawable(drawable);
    	        	return;
    	        }else{
    	        	sSoftDrawableCache.remove(imageUrl);
    	        }	
        	}
        	//----------------------读本地图片。-------------------------------------------
    		File file = new File(localImageFileNamePath);
    		if(file != null && file.exists() && file.length() > 0){
    			// Decoded from the file at full size with no width or height bound, then cached
    			// under the URL rather than the file path.
    			Drawable localDrawable = Drawable.createFromPath(localImageFileNamePath);

    			if(localDrawable != null){
    				putDrawable(imageUrl,localDrawable);
    				localDrawable = getDrawable(imageUrl);
    				if(localDrawable != null){
    					imageView.setImageDrawable(localDrawable);
    					return;
    				}
    			}				
    		}
    		// Reached only when neither the cache nor the file produced a drawable; the default
    		// stays until the callback changes the view.
    		imageView.setImageResource(defaultImageResource);
            //------------------------读网络图片。------------------------------------------------
		    final Handler handler = new Handler() {
		    	public void handleMessage(Message msg) {
		    		if (msg.what == LOAD_SUCC) {
		    			drawableCallback.loadSucc(imageView,imageUrl);
		    		} else if(msg.what == LOAD_ERROR){
		    			drawableCallback.loadError(imageView,imageUrl);
		    		}
		    	}
		    };
			// The worker never touches the view; on success the drawable is in the cache under
			// imageUrl, where the callback can fetch it with getDrawable.
			new Thread() {
        		@Override
        		public void run() {
        			Mylog.d(tag, "Thread--1------------------------------------------------------------------");

        			try {
        				FileDownUtil.downFile(imageUrl,localImageFileNamePath, imageUrl);
        				// 从文件中读取drawable
        				Drawable drawable = Drawable.createFromPath(localImageFileNamePath);
            			if(drawable != null){
            				putDrawable(imageUrl,drawable);
            				Message message = new Message();
                			message.what = LOAD_SUCC;
                			handler.sendMessage(message);
            			}else{
            				Message message = new Message();
                			message.what = LOAD_ERROR;
                			handler.sendMessage(message);
            			}	
        			} catch (Exception e) {
        				e.printStackTrace();
        				// A download or decode exception reaches loadError, just as a null decode
        				// result does.
        				handler.sendEmptyMessage(LOAD_ERROR);
        			}
        			Mylog.d(tag, "Thread--2------------------------------------------------------------------");

        		}
             }.start();
        }
        
	}

	/**
	 * Each method receives the view that requested the image and that image's URL.
	 */
	public interface DrawableCallback {
		public void loadSucc(ImageView imageView, String imageUrl);
		public void loadError(ImageView imageView, String imageUrl);
	}
}
