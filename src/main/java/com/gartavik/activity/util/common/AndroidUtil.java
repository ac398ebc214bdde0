/*
 * Collects device, telephony, network and location facts through Android system services, and adds
 * helpers for background threads and package checks. Every method is static and gets a fresh
 * service from the Context it is given, so no state is shared between calls. Network
 * classification starts in getNetWorkType, which uses the default proxy host and
 * isFastMobileNetwork, and getNetWorkTypeString turns that code into text. getIMEI tries the
 * device id, then the line number, then the Wi-Fi MAC, and last generatorApkUserId. Several
 * methods catch exceptions and return false, null or a fallback value instead of throwing.
 */
package com.gartavik.activity.util.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AndroidUtil {

	/**
	 * Runs task on a new thread called name rather than on the caller's thread. Each call starts
	 * its own HandlerThread.
	 */
	public static void postReallyNewThread(String name,Runnable task){
		HandlerThread handlerThread = new HandlerThread(name);
		handlerThread.start();
		handlerThread.getLooper();
		// getLooper blocks until the started thread has prepared its looper, so the Handler can be
		// built safely right after start.
		Handler handler = new Handler(handlerThread.getLooper());
		handler.post(task);
	}
	

	/**
	 * Reports whether the device declares multitouch support. The caller's own touch handling is
	 * not tested.
	 */
	public static boolean isSupportMultiTouch(Context ctx){
		final PackageManager pkgMgr=ctx.getPackageManager();
		return pkgMgr.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	}
	
	/**
	 * 取得手机Model名称.
	 * @return
	 */
	public static String getModel(Context context){
		 return Build.MODEL;
	}
	
	
	/**
	 * The checks run in order, and the first match returns true: a missing vibrator on API above
	 * 13, a blank or all-zero device id, a product named sdk or containing _sdk or sdk_, then the
	 * brand generic. If none match, the result is true only when ANDROID_ID is empty or the
	 * product is google_sdk or sdk. An exception in the try block gives false. The vibrator check
	 * is outside the try, so its exceptions propagate.
	 */
	public static boolean isEmulator(final Context context){ 
        boolean flag= true; 
        //1、通过硬件特性来判断
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT > 13 && !vibrator.hasVibrator()) { 
            return true; 
        } 
         
        //2、规避一些已知的设备参数
        try { 
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
            String imei = tm.getDeviceId(); 
            String imsi = tm.getSubscriberId();
            Log.d("imeiimsi",imei+"      "+imsi);
            // A value such as "0000" matches 0+ and is treated the same as a missing id.
            if(null == imei || imei.trim().length() == 0 || imei.matches("0+") || (null != imei && imei.equals("000000000000000"))) { 
            	
            	return true; 
            } 
            String MODEL=Build.MODEL;
            String PRODUCT=Build.PRODUCT;
            Log.d("MODELPRODUCT",MODEL+"      "+PRODUCT);
            if (PRODUCT != null && (
                PRODUCT.equals("sdk") || 
                PRODUCT.contains("_sdk") || 
                PRODUCT.contains("sdk_"))) { 
                return true; 
        } 
            if ("generic".equals(Build.BRAND)) {
      	      return true;
      	    }
      	  String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      	    Log.d("ares", "ANDROID_ID: " + deviceId);
      	  if (TextUtils.isEmpty(deviceId) || "google_sdk".equals(android.os.Build.PRODUCT) || "sdk".equals(android.os.Build.PRODUCT)) {
      	        flag = true;
      	  }else{
      		flag = false;  
      	  }
        } catch(Exception e) { 
            e.printStackTrace();
            flag = false;
        } 
        
        return flag; 
    } 


	/**
	 * The device counts as a phone only when the SIM state is known and the radio reports a phone
	 * type. An absent SIM is still a known state, so it passes.
	 */
	public static boolean isPhoneDevice(final Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int phoneType = tm.getPhoneType();
		return tm.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN
				&& phoneType != TelephonyManager.PHONE_TYPE_NONE;
	}
	
	/**
	 * 获得手机自身的电话号码
	 * @param context
	 * @return
	 */
	public static String getNativePhoneNumber(final Context context){
		TelephonyManager tele=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tele.getLine1Number();
	}
	
	/**
	 * 获得Sim卡供应商名
	 * @param context
	 * @return
	 */
	public static String getProvidersName(final Context context) {
		// Returns null when the subscriber id is unavailable or starts with none of the listed
		// five-digit prefixes. Otherwise the prefix picks one of three fixed carrier names, and
		// three prefixes share the first name.
		String ProvidersName = null;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取SIM卡的IMSI码
		String IMSI = telephonyManager.getSubscriberId();
		System.out.println(IMSI);
		if (IMSI == null) {
			return ProvidersName;
		}
		if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
			ProvidersName = "中国移动";
		} else if (IMSI.startsWith("46001")) {
			ProvidersName = "中国联通";
		} else if (IMSI.startsWith("46003")) {
			ProvidersName = "中国电信";
		}
		return ProvidersName;
	}
	
	/**
	 * 是否可以使用Sim卡
	 * @param context
	 * @return
	 */
	public static boolean isCanUseSim(final Context context) {
		try {
			TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Only the READY state counts. Absent, locked and unknown states, and any exception,
			// give false.
			return TelephonyManager.SIM_STATE_READY == mgr.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// check Internet connection
	public static boolean isConnectInternet(final Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the result is false. This method checks isAvailable, while
		// getNetWorkType checks isConnected, so the two can disagree.
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}
	
	/**
	 * Gps定位手机所在地区
	 * @param context
	 * @return
	 */
	public static String getLocation(final Context context) {
		// The result depends on the case. It is the text "null" when no enabled provider fits the
		// criteria, and an empty string when a provider has no cached fix or the geocoder finds
		// nothing or throws. Otherwise it is the locality of the first address, which may itself
		// be null.
		String location = "null";
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 查找到服务信息
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false); // 是否允许付费
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
		String provider = locationManager.getBestProvider(criteria, true); // 获取GPS信息
		if (provider != null) {
			// getLastKnownLocation returns a cached fix and does not request a new one, so the
			// position can be stale or missing.
			Location _location = locationManager.getLastKnownLocation(provider); // 通过GPS获取位置

			location = "";

			if (_location != null) {
				double lat = _location.getLatitude();
				double lng = _location.getLongitude();
				Geocoder gc = new Geocoder(context, Locale.getDefault());
				try {

					List<Address> locationList = gc.getFromLocation(lat, lng,
							1);
					if (locationList != null && locationList.size() > 0) {
						Address locationInfo = locationList.get(0);
						location = locationInfo.getLocality();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return location;
	}
	/**
	 * 运行的网络描述字符串，如'3gwap'
	 * @param ctx
	 * @return
	 */
	public static String getNetworkTypeName(final Context ctx) {
	  // A non-empty extra info of the active network is preferred over its type name: an extra of
	  // "3gwap" is returned as is, while an empty extra gives a type name such as "WIFI". The
	  // result is null when no network is active.
	  ConnectivityManager mgr =
	      (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	  NetworkInfo info = mgr.getActiveNetworkInfo();
	  if (info == null) {
	    return null;
	  }
	  String extra = info.getExtraInfo();
	  if (extra != null && extra.length() > 0) {
	    return extra;
	  }
	  return info.getTypeName();
	}
	   
	/**
	 * Wifi连接状态
	 * @param context
	 * @return
	 */
	public static boolean isConnectWifi(final Context context) {
        // 获取WiFi网络连接状态
        WifiManager mWifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // 判断是否正在使用WIFI网络
        if (mWifi != null && mWifi.isWifiEnabled()
                && (mWifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED)) {
            // True only means the Wi-Fi radio is enabled. It does not check that an access point
            // is joined.
            return true;
        }
        return false;
    }
	/**
	 * 运行的网络类型字符串，如'3g'
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getNetWorkTypeString(final Context ctx) {
		// Maps the integer code to a label. INVALID and any unrecognised code both give the text
		// "null", not a null reference.
		final int type = getNetWorkType(ctx);
		String netTypeString = null;
		switch (type) {
		case NETWORKTYPE_3G:
			netTypeString = "3g";
			break;
		case NETWORKTYPE_2G:
			netTypeString = "2g";
			break;
		case NETWORKTYPE_WIFI:
			netTypeString = "wifi";
			break;
		case NETWORKTYPE_WAP:
			netTypeString = "wap";
			break;
		case NETWORKTYPE_INVALID:
			netTypeString = "null";
			break;
		default:
			netTypeString = "null";
			break;
		}
		return netTypeString;
	}
    
    
	/**
	 * 无效网络类型
	 */
	public static final int NETWORKTYPE_INVALID = 0;
	/**
	 * wap网络
	 */
	public static final int NETWORKTYPE_WAP = 1;
	/**
	 * 2G网络
	 */
	public static final int NETWORKTYPE_2G = 2;
	
	/**
	 * 3G网络
	 */
	public static final int NETWORKTYPE_3G = 3;
	
	/**
	 * wifi网络
	 */
	public static final int NETWORKTYPE_WIFI = 4;
    
    private static final String tag = "AndroidUtil";  

    /**
     * 运行的网络类型
     * 
     * @param ctx
     * @return
     */
    public static int getNetWorkType(final Context ctx) {
        // The starting value 0 equals NETWORKTYPE_INVALID, so a connected network whose type name
        // is neither WIFI nor MOBILE is also reported as invalid.
        int mNetWorkType = 0;
        ConnectivityManager manager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) { 
        	String type = networkInfo.getTypeName();  
        	if (type.equalsIgnoreCase("WIFI")) {   
        		mNetWorkType = NETWORKTYPE_WIFI;   
        		} else if (type.equalsIgnoreCase("MOBILE")) {    
        		
        			// A non-empty default proxy host marks the mobile link as WAP before its speed
        			// is checked. Without a proxy, the radio type decides between 3G and 2G.
        			String proxyHost = Proxy.getDefaultHost();
	        		if(TextUtils.isEmpty(proxyHost)){    
	        			 if(isFastMobileNetwork(ctx)){    
	        				 mNetWorkType = NETWORKTYPE_3G;   
	        				 }else{    
	        					 mNetWorkType = NETWORKTYPE_2G;   
	        					 }   
	        			 }else{    
	        				 mNetWorkType = NETWORKTYPE_WAP;   
	        				 }   
        		} 
        }else{    
        	mNetWorkType = NETWORKTYPE_INVALID;  
        }
        return mNetWorkType;
    }
    
    private static boolean isFastMobileNetwork(final Context context) {
        TelephonyManager telephonyManager =
            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only EVDO_0, EVDO_A, HSDPA, HSPA, HSUPA and UMTS return true. Every other type,
        // including LTE and HSPAP, returns false, and so it is classified as 2G.
        switch (telephonyManager.getNetworkType()) {  
        case TelephonyManager.NETWORK_TYPE_1xRTT:
    		return false; // ~ 50-100 kbps
    		case TelephonyManager.NETWORK_TYPE_CDMA: 
    			return false; // ~ 14-64 kbps
    		case TelephonyManager.NETWORK_TYPE_EDGE: 
    			return false; // ~ 50-100 kbps
    		case TelephonyManager.NETWORK_TYPE_EVDO_0: 
    			return true; // ~ 400-1000 kbps
    		case TelephonyManager.NETWORK_TYPE_EVDO_A: 
    			return true; // ~ 600-1400 kbps
    		case TelephonyManager.NETWORK_TYPE_GPRS: 
    			return false; // ~ 100 kbps
    		case TelephonyManager.NETWORK_TYPE_HSDPA:
    			return true; // ~ 2-14 Mbps
    		case TelephonyManager.NETWORK_TYPE_HSPA: 
    			return true; // ~ 700-1700 kbps
    		case TelephonyManager.NETWORK_TYPE_HSUPA: 
    			return true; // ~ 1-23 Mbps
    		case TelephonyManager.NETWORK_TYPE_UMTS: 
    			return true; // ~ 400-7000 kbps
    		case TelephonyManager.NETWORK_TYPE_EHRPD:
    			return false;
    		case TelephonyManager.NETWORK_TYPE_EVDO_B:
    			return false;
    		case TelephonyManager.NETWORK_TYPE_HSPAP:
    			return false;
    		case TelephonyManager.NETWORK_TYPE_IDEN:
    			return false; // ~25 kbps 
    		case TelephonyManager.NETWORK_TYPE_LTE:
    			return false;
    		// Unknown
    		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
    		default:
    			return false;
        }  
    }
    
    
    @SuppressWarnings("deprecation")
	public static String getIMEI(final Context ctx){
         // Blank results from the device id and the line number are skipped, and a telephony
         // exception goes straight to the MAC step. The MAC is prefixed with "mac" and its colons
         // are removed, e.g. aa:bb:cc:dd:ee:ff becomes macaabbccddeeff.
         String imeiString=null;
         try{
             TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
             if(tm!=null){
            	 imeiString=tm.getDeviceId();
                 if(StringUtil.isNotBlank(imeiString)) return imeiString;
                 imeiString = tm.getLine1Number();
                 if(StringUtil.isNotBlank(imeiString)) return imeiString;               
             }
         }catch(Exception e){
        	 Mylog.d(tag, "获取不到手机信息.");
         }
         
         try{
             WifiManager wifiManager = (WifiManager) ctx
                     .getSystemService(Context.WIFI_SERVICE);
             WifiInfo wifiInfo = wifiManager.getConnectionInfo();
             return "mac"+wifiInfo.getMacAddress().replaceAll(":", "");
         }catch(Exception e){
         	Mylog.d(tag, "获取不到网卡mac地址.");
 			// The generated id is reached only when the MAC step throws. It uses the time and a
 			// random number, so repeated calls can return different values.
 			imeiString=generatorApkUserId(ctx);
         }
         return imeiString;
    }
    
    
    
    /**
     * Builds ip-timestamp-random. The ip part is the Wi-Fi IP as a raw decimal int, or "virtualIp"
     * when Wi-Fi is off. The timestamp uses the pattern yyyyMMddHHmmss in the default time zone.
     * The random part is 0 to 999 without padding, e.g. virtualIp-yyyyMMddHHmmss-42 once the
     * pattern is filled in.
     */
    public static String generatorApkUserId(Context c) {
    	String ip = null;
		WifiManager mWifi = (WifiManager) c
				.getSystemService(Context.WIFI_SERVICE);
		// The IP is the raw int, not a dotted address.
		if (mWifi != null && mWifi.isWifiEnabled() && (mWifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED)) {
			WifiInfo wifiInfo = mWifi.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			ip = String.valueOf(ipAddress);
		}else{
			ip = VIRTUAL_IMEI +"Ip";
		}
		String formatDateString = "yyyyMMddHHmmss";
		SimpleDateFormat formatter = new SimpleDateFormat(formatDateString);
		String strDate = formatter.format(new Date());
		int r = (int) (Math.random() * 1000);
		return ip + "-" + strDate + "-" + r;		
	}
    
    private static final String VIRTUAL_IMEI = "virtual";
    
    /**
	 * 判断是否存在此程序
	 * 
	 * @param packageName
	 *            程序的包名
	 * @return true 存在 false 不存在
	 */
	public static boolean haveInstalledPackage(Context context, String packageName) {

		// getPackageInfo throws for an unknown package name. The catch turns that, and any other
		// exception, into false.
		try {
			PackageInfo p = context.getPackageManager().getPackageInfo(
					packageName, 0);

			return p != null;

		} catch (Exception e) {
			return false;
		}

	}
	
	/**
	 * 程序是否安装了
	 * 
	 * @param packageName
	 * @return
	 */
	public static boolean packageInstalled(Context context, String packageName) {
		// Passes both arguments unchanged to haveInstalledPackage.
		return haveInstalledPackage(context, packageName);
	}
    
}
