/*
 * Keeps decoded bitmaps in a static map of soft references keyed by file path or URL, and fills
 * image views from that map, then from a local file, then by downloading. Every entry point calls
 * initCache first because destroy sets the map to null, and the get, put and remove helpers lock
 * the map object while they read and change it. loadBitmap decodes at twice the requested width
 * and height and caches under the URL. On a miss it starts a worker thread that downloads to the
 * local path, caches the result and reports back through an ImageCallback on the handler's thread.
 * Replacing or removing an entry recycles the old bitmap.
 */
package com.gartavik.activity.util.common;

import android.content.Context;
import android.graphics.Bitmap;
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
 * AndroidBitMapUrlLoadUtil
 * 
 * 本地读取图片和远程加载图片，之后缓存又软缓存来实现
 */
public class AndroidBitMapUrlLoadUtil {
	private static final String tag = AndroidBitMapUrlLoadUtil.class.getSimpleName();

	/**
	 * 16 / 2 gives an initial map capacity of 8; it is a sizing hint, not a limit, and entries
	 * leave only when their soft reference is cleared or the key is removed.
	 */
	private static final int SOFT_CACHE_CAPACITY = 16;	// 软缓存容量
    private static ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache 
    	= new ConcurrentHashMap<String, SoftReference<Bitmap>>(SOFT_CACHE_CAPACITY / 2);

	private static final int LOAD_SUCC = 1;
	private static final int LOAD_ERROR = 2;
	
    /**
	 * 初始化图片管理员。
	 */
    public static void initCache(){
		// Recreates the map only when destroy() has nulled it; otherwise the existing map and its
		// entries are kept.
		if(sSoftBitmapCache == null){
			sSoftBitmapCache 
		    	= new ConcurrentHashMap<String, SoftReference<Bitmap>>(SOFT_CACHE_CAPACITY / 2);
		}
	}
	

    /**
     * 读缓存中的图片。
     * @param key
     * @return
     */
    public static Bitmap getBitmap(String key) {
        // initCache runs before the map object is locked, so a call after destroy() finds a new map.
    	initCache();
        synchronized (sSoftBitmapCache) {
            final SoftReference<Bitmap> reference = sSoftBitmapCache.get(key);
            if (reference != null) {
                // The garbage collector may have cleared the soft reference; the dead entry is
                // then removed so later lookups miss straight away.
                Bitmap bitmap = reference.get();
                if (null != bitmap) {
                    return bitmap;
                } else {
                    sSoftBitmapCache.remove(key);
                }
            }
        }
        return null;
    }


    /**
     * 写入软缓存。 放置Bitmap
     * @param key
     * @param bitmap
     */
    public static void putBitmap(String key, Bitmap bitmap) {
    	initCache();
        synchronized (sSoftBitmapCache) {
        	// 同一个key 只保存 最新的。
        	SoftReference<Bitmap> reference = sSoftBitmapCache.get(key);
            // The previous bitmap under this key is recycled before the new reference replaces it,
            // so a view still holding the old one must no longer draw it.
            if (reference != null) {
                Bitmap oldBitmap = reference.get();
                if (null != oldBitmap) {
                	oldBitmap.recycle();
                }
            }
            SoftReference<Bitmap> softBitmapRef = new SoftReference<Bitmap>(bitmap);
            sSoftBitmapCache.put(key, softBitmapRef);
        }
    }

    public static void removeBitmap(String key) {
    	initCache();
        synchronized (sSoftBitmapCache) {
            final SoftReference<Bitmap> reference = sSoftBitmapCache.get(key);
            if (reference != null) {
                Bitmap bitmap = reference.get();
                if (null != bitmap) {
                	// Recycled before removal; the entry is removed even when its reference was
                	// already cleared.
                	bitmap.recycle();
                }
                sSoftBitmapCache.remove(key);
            }
        }
    }

    /**
     * 销毁。
     */
    public static void destroy() {
    	int size = 0;
    	// Already destroyed, with no load since: nothing to release.
    	if (sSoftBitmapCache == null) {
    		return;
    	}
        synchronized (sSoftBitmapCache) {
        	// Checked again inside the lock; an empty map returns here without being nulled and
        	// without a GC request.
        	if(sSoftBitmapCache == null || sSoftBitmapCache.isEmpty()){
        		return;
        	}
        	// Keys are copied to a list first, so entries can be recycled and removed by key while
        	// walking that snapshot.
        	List<String> keys = new ArrayList<String>();
        	Iterator<Map.Entry<String, SoftReference<Bitmap>>> it= sSoftBitmapCache.entrySet().iterator();
        	while(it.hasNext()){
        		Map.Entry<String, SoftReference<Bitmap>> tmp = it.next();
        		String key = tmp.getKey();
        		keys.add(key);
        	}
        	
        	size = keys.size();
        	for (int i = 0; i < size; i++) {
				Bitmap tmp = null;	
				SoftReference<Bitmap> ref = sSoftBitmapCache.get(keys.get(i));
				if (ref != null) {
					tmp = ref.get();
					if (tmp != null) {
						tmp.recycle();
						Mylog.d("AndroidCacheImageUtil", "destroy()-----------------------------key:"+keys.get(i));
					}
				}
				sSoftBitmapCache.remove(keys.get(i));
			}
        		
        }
        // Nulled after the lock is released; the next call to any loader or cache helper gets a
        // fresh empty map through initCache.
        sSoftBitmapCache = null;
        // A GC is requested only when at least one key was processed; for example, 3 entries give
        // size 3 and trigger it.
        if (size > 0) {
            System.gc();
        }
    }
    
    
    /**
	 * 加载本地资源的图片
	 * @param context
	 * @param imageView
	 * @param width
	 * @param height
	 * @param localImageFileNamePath
	 */
	public static void loadBitmapLocal(final Context context, final ImageView imageView, final int width,final int height,
			final String localImageFileNamePath){
		initCache();
		//---------------读缓存。----------------------------
		if(sSoftBitmapCache.containsKey(localImageFileNamePath)){
			// Read here without the lock that getBitmap takes; a cleared reference is dropped and
			// the file path is tried next.
			SoftReference<Bitmap> softReference= sSoftBitmapCache.get(localImageFileNamePath);
		    Bitmap bitmap=softReference.get();
	        if(bitmap!=null){
	        	imageView.setImageBitmap(bitmap);
	        	return;
	        }else{
	        	sSoftBitmapCache.remove(localImageFileNamePath);
	        }	
		}		
		
		//----------------------读本地图片。-------------------------------------------
		File file = new File(localImageFileNamePath);
		if(file != null && file.exists() && file.length() > 0){
			// Decoded with bounds of twice the view size, so 100x80 passes 200x160; the bitmap is
			// cached under the file path and read back through getBitmap before it is shown.
			Bitmap localBitmap = AndroidImageUtil.decodeFileName(localImageFileNamePath, width * 2,height * 2);
			if(localBitmap != null){
				putBitmap(localImageFileNamePath,localBitmap);
				localBitmap = getBitmap(localImageFileNamePath);
				if(localBitmap != null){
					imageView.setImageBitmap(localBitmap);
				}
			}				
		}						
	}

	/**
	 * 加载图片：先读缓存，再读本地文件，最后下载网络图片
	 * @param context
	 * @param imageView
	 */
	public static void loadBitmap(Context context,
			final ImageView imageView,int width,int height, String localImageFileNamePath, final String imageUrl,
			final ImageCallback imageCallback) {
		initCache();
        // For a blank URL nothing happens: no cache read, no file read, no download, and the view
        // is left unchanged.
        if (!StringUtil.isBlank(imageUrl)) {
        	//---------------读缓存。----------------------------
        	if(sSoftBitmapCache.containsKey(imageUrl)){
        		SoftReference<Bitmap> softReference= sSoftBitmapCache.get(imageUrl);
    		    Bitmap bitmap=softReference.get();
    	        if(bitmap!=null){
    	        	imageView.setImageBitmap(bitmap);
    	        	return;
    	        }else{
    	        	sSoftBitmapCache.remove(imageUrl);
    	        }	
        	}
        	//----------------------读本地图片。-------------------------------------------
    		File file = new File(localImageFileNamePath);
    		if(file != null && file.exists() && file.length() > 0){
    			Bitmap localBitmap = AndroidImageUtil.decodeFileName(localImageFileNamePath, width * 2,height * 2);

    			if(localBitmap != null){
    				// Here the cache key is the URL, not the file path, so a bitmap read from disk
    				// is found by later lookups on the same URL.
    				putBitmap(imageUrl,localBitmap);
    				localBitmap = getBitmap(imageUrl);
    				if(localBitmap != null){
    					imageView.setImageBitmap(localBitmap);
    					return;
    				}
    			}				
    		}
            //------------------------读网络图片。------------------------------------------------
		    final Handler handler = new Handler() {
		    	public void handleMessage(Message msg) {
		    		if (msg.what == LOAD_SUCC) {
		    			imageCallback.imageLoadSucc(imageView,imageUrl);
		    		} else if(msg.what == LOAD_ERROR){
		    			imageCallback.imageLoadError(imageView,imageUrl);
		    		}
		    	}
		    };
			// The worker downloads to localImageFileNamePath, decodes the file, caches the bitmap
			// under the URL and reports LOAD_SUCC. It never sets the view, so the ImageCallback
			// must do that, for example by calling getBitmap(imageUrl).
			new Thread() {
        		@Override
        		public void run() {
        			try {
        				FileDownUtil.downFile(imageUrl,localImageFileNamePath, imageUrl);
        				
        				// 从文件中读取bitmap
        				Bitmap bitmap = AndroidImageUtil.decodeFileName(localImageFileNamePath, width * 2, height * 2);
            			if(bitmap != null){
            				putBitmap(imageUrl,bitmap);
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
        				// Any exception from the download or the decode ends as LOAD_ERROR, the
        				// same as a null decode result.
        				handler.sendEmptyMessage(LOAD_ERROR);
        			}
        		}
             }.start();
        }
        
	}

	/**
	 * Both methods receive the requesting view and the image URL and are called on the handler's
	 * thread.
	 */
	public interface ImageCallback {
		public void imageLoadSucc(ImageView imageView, String imagePath);
		public void imageLoadError(ImageView imageView, String imagePath);
	}
}
