/*
 * Queries the package manager for installed packages, keeps only those without the system flag,
 * and turns them into AppInfo label and package-name pairs for the rest of the app. getAppInfos
 * builds on getPackageInfos. getNewAppInfos compares that result with a caller's list by label,
 * appends the new entries and stores the merged list on the application object. Separate helpers
 * check one package by direct lookup or by running process name, compare dotted version strings,
 * and test an IWXAPI client for install and API support. The only shared state is a static package
 * list that checkPackageIsExist fills on first use.
 */
package com.gartavik.activity.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.gartavik.activity.application.ZDApplciation;
import com.gartavik.activity.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * PackageUtil
 * 获取设备中已安装的非系统应用的名称
 * 并提供了方法对其进行处理
 * 
 */
public class PackageUtil {
	/**
	 * Filled on the first checkPackageIsExist call and then reused as is; nothing in this class
	 * clears or refreshes it, so packages installed afterwards are not in it.
	 */
	private static List<PackageInfo> packages;		// 安装包
	
	/**
	 * Scans every cached package rather than stopping at the first match; packages with the system
	 * flag never count, so asking for a system app's name returns false.
	 */
	public static boolean checkPackageIsExist(Activity activity,String packageName){
		boolean isexists = false;
		if (packages == null) {
			packages = activity.getPackageManager().getInstalledPackages(0);
		}
		for (PackageInfo mPackageInfo : packages) {
			if ((mPackageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				if(mPackageInfo.packageName.equals(packageName))
					isexists = true;
			}
		}
		return isexists;
	}
	
	/**
	 * 获取arraylist 数组
	 * @param activity
	 * @return
	 */
	public static List<PackageInfo> getPackageInfos(Activity activity){
		List<PackageInfo> localPackages = new ArrayList<PackageInfo>();  
		List<PackageInfo> thispackages = activity.getPackageManager().getInstalledPackages(0);
		for(int i=0;i<thispackages.size();i++){
			PackageInfo mPackageInfo = thispackages.get(i); 
			if ((mPackageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				// Logs each kept label under the "package" tag; getAppInfos loads the same label
				// again for each entry.
				Log.d("package",mPackageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString());
				localPackages.add(mPackageInfo);
			}
		}
		return localPackages;
	}
	/**
	 * 找出不在旧列表中的新应用，并追加到旧列表；没有新应用时返回由 name 和 packageName 组成的单项列表
	 * @param activity
	 * @param oldPackages
	 * @param name
	 * @param packageName
	 * @return
	 */
	public static List<AppInfo> getNewAppInfos(Activity activity,List<AppInfo> oldPackages,String name, String packageName){
		// Matching is by display label, not package name: an installed app whose label equals any
		// old entry's label is treated as already known, even when its package differs.
		List<AppInfo> appInfos = getAppInfos(activity);
		List<AppInfo> newAppInfos = new ArrayList<AppInfo>();
		for (int i = 0; i < appInfos.size(); i++) {
			AppInfo appInfo = appInfos.get(i);
			boolean isHas = false ;
			for (int j = 0; j < oldPackages.size(); j++) {
				AppInfo appInfoOld = oldPackages.get(j);
				if(appInfoOld.getAppName().equals(appInfo.getAppName())){
					isHas = true;
				}
			}
			if(!isHas){
				newAppInfos.add(appInfo);
			}
		}
		// New entries are appended to the caller's own list, which is then stored on the
		// application, so oldPackages is changed in place. Example: old [A,B] with installed
		// [A,B,C] returns [C] and old becomes [A,B,C]; with installed [A,B] it returns one entry
		// built from name and packageName, and the application is not updated.
		if(!newAppInfos.isEmpty()){
			for (int i = 0; i < newAppInfos.size(); i++) {
				AppInfo appInfo = newAppInfos.get(i);
				Log.d("package", appInfo.getAppName());
				oldPackages.add(appInfo);
			}
			// The cast requires the running Application to be a ZDApplciation, otherwise it throws
			// ClassCastException.
			ZDApplciation zd = (ZDApplciation)activity.getApplication();
			zd.setPackages(oldPackages);
		}else{
			AppInfo appInfo = new AppInfo();
			appInfo.setAppName(name);
			appInfo.setPkgName(packageName);
			newAppInfos.add(appInfo);
		}
		return newAppInfos;
	}
	
	/**
	 * 获取arraylist 数组
	 * @param activity
	 * @return
	 */
	public static List<AppInfo> getAppInfos(Activity activity){
		List<AppInfo> appInfos = new ArrayList<AppInfo>();  
		List<PackageInfo> list = getPackageInfos(activity);
		for(int i=0;i<list.size();i++){
			PackageInfo packageInfo = list.get(i); 
			AppInfo appInfo = new AppInfo();
			appInfo.setAppName(packageInfo.applicationInfo.loadLabel(activity.getPackageManager()).toString());
			appInfo.setPkgName(packageInfo.packageName);
			appInfos.add(appInfo);
		}
		return appInfos;
	}
	
	
	// 检测微信是否安装
		public static boolean isWXAppInstalledAndSupported(Context context,IWXAPI api) {
			// Both checks must pass; if either fails, a short toast is shown on the given context
			// before false is returned.
			boolean supported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
			if (!supported) {
				Toast.makeText(context, "微信客户端未安装，请确认", Toast.LENGTH_SHORT).show();
			}
			return supported;
		}
		
		/**
		 * 对比版本号
		 * @param originalVersion
		 * @param newVersion
		 * @return
		 */
		public static boolean compare(String originalVersion, String newVersion) {
			// 逐段按整数比较，如 1.9 < 1.10 < 1.10.1；缺少的段按 0
			String[] original = originalVersion.split("\\.");
			String[] newer = newVersion.split("\\.");
			// Example: "1.9" against "1.10" finds segment 0 equal, then 9 < 10, so it returns
			// true. "1.0" against "1" compares 1 with 1 and then 0 with the padded 0, reaching the
			// final false, as every equal pair does.
			for (int i = 0; i < Math.max(original.length, newer.length); i++) {
				// A non-numeric segment such as "1.0-beta" makes parseInt throw
				// NumberFormatException, which is not caught here.
				int o = i < original.length ? Integer.parseInt(original[i]) : 0;
				int n = i < newer.length ? Integer.parseInt(newer[i]) : 0;
				if (o != n) {
					return o < n;
				}
			}
			return false;
		}
	
		/**
		 * 判断应用是否已经安装
		 * @param context
		 * @param packageName
		 * @return
		 */
		public static boolean isInstall(Context context, String packageName) {
	        PackageInfo packageInfo;
	        // Looks up the exact package name, system apps included; a missing package raises
	        // NameNotFoundException, which is printed and mapped to false.
	        try {
	            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
	        } catch (PackageManager.NameNotFoundException e) {
	            packageInfo = null;
	            e.printStackTrace();
	        }
	        if (packageInfo == null) {
	            return false;
	        } else {
	            return true;
	        }
	    }
		
		/**
		 * 判断应用是否启动
		 * @param context
		 * @param packageName
		 * @return
		 */
		public static boolean isRunning(Context context, String packageName) {
			 ActivityManager am = (ActivityManager) context
			            .getSystemService(Context.ACTIVITY_SERVICE);
			    List<RunningAppProcessInfo> infos = am.getRunningAppProcesses();
			    // An app counts as running only if a listed process name equals packageName
			    // exactly.
			    for (RunningAppProcessInfo rapi : infos) {
			        if (rapi.processName.equals(packageName))
			            return true;
			    }
			    return false;
		}
}
