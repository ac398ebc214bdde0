/*
 * Builds yyyyMMdd strings for today, yesterday and tomorrow in the default time zone, plus a
 * date-only string via java.sql.Date.
 */
package com.gartavik.activity.util;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {

	
	// 获取明天的日期
	public static String getTomorrowDayStr() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		// Adding to DAY_OF_YEAR rolls over the ends of months and years.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		return df.format(calendar.getTime());
	}

	// 获取昨天的日期
	public static String getLastDayStr() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		return df.format(calendar.getTime());
	}
	
		// 获取今天的日期
	public static String getNowDayStr() {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		return df.format(calendar.getTime());
	}
	
	public static String getNowTimeStr(){
		// java.sql.Date prints only yyyy-mm-dd, so the time of day is dropped.
		Date date = new Date(new java.util.Date().getTime());
		return date.toString();
	}
}
