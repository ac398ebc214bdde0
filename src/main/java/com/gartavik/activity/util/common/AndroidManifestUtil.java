/*
 * Reads facts about the running app: a short name taken from its package name, its version code
 * and name, and meta-data values from the manifest. The name and version lookups are cached in
 * static fields after the first success, and getLocalVersionCode and getLocalVersionName fill both
 * version fields together. Meta-data lookups fall back to the caller's default on any failure.
 */
package com.gartavik.activity.util.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AndroidManifestUtil {
	private static final String tag = "AndroidManifestUtil";

	protected static String appNameEn = null;
	
	protected static int localVersionCode = -1;
	protected static String localVersionName = null; 
	
	public static String getAppNameEn(Context context){
		if(StringUtil.isBlank(appNameEn)){
			// Takes the second-to-last dot segment, so a.b.c gives b; a package with two or fewer
			// segments leaves the value null, and the lookup is retried on the next call.
			String []arrs =context.getPackageName().split("\\.");
			if(arrs!=null && arrs.length > 2){
				appNameEn = arrs[arrs.length-2];
			}
		}
		return appNameEn;
	}
	
    public static int getLocalVersionCode(Context context) {
    	// Values below 1 count as not loaded, so a failed lookup leaves -1 and is retried on the
    	// next call.
    	if(localVersionCode<1){
    		try {
		    	PackageInfo packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);  
		    	localVersionCode=packageInfo.versionCode;  
		    	localVersionName=packageInfo.versionName;  
		        } catch (Exception e) {  
		        e.printStackTrace();
		    }  
    	}
        return localVersionCode;
    }
    public static String getLocalVersionName(Context context) {
    	if(StringUtil.isBlank(localVersionName)){
    		try {
		    	PackageInfo packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);  
		    	localVersionCode=packageInfo.versionCode;  
		    	localVersionName=packageInfo.versionName;  
		        } catch (Exception e) {  
		        e.printStackTrace();
		    }  
    	}
        return localVersionName;
    }
   
    
    /**
     * 获取AndroidManifest.xml  中的 字符串值
     * @param context
     * @return
     */
    public static String getManifestString(Context context,String key,String dvalue){
		String value = dvalue;
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// If the app has no meta-data bundle, metaData is null; the resulting exception is
			// caught and dvalue is returned.
			Object obj=applicationInfo.metaData.get(key);
			if(obj != null){
				value=obj.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return value;
    }
    
    /**
     * 获取AndroidManifest.xml  中的 integer 值
     * @param context
     * @return
     */
    public static Integer getManifestInt(Context context,String key,Integer dvalue){
    	Integer value = dvalue;
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Object obj = applicationInfo.metaData.get(key);
			if(obj != null){
				// The value goes through toString and is then parsed, so an integer meta-data
				// value and a numeric string both work. A non-numeric value throws
				// NumberFormatException, which is caught and leaves dvalue.
				value=new Integer(obj.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return value;
	}
}
