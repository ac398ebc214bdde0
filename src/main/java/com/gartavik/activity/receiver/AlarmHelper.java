/*
 * Schedules and cancels a one-shot wake-up alarm that broadcasts to ClockReceiver.
 */
package com.gartavik.activity.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 定时器工具包
 * 
 */
public class AlarmHelper {

	/**
	 * Fires time milliseconds from now, e.g. 60000 means one minute; FLAG_UPDATE_CURRENT makes a
	 * second call with the same id replace the earlier alarm.
	 */
	public static void openAlarm(Context c, int id, long time) {
		AlarmManager mAlarmManager = (AlarmManager) c
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent();
		intent.setClass(c, ClockReceiver.class);

		PendingIntent pi = PendingIntent.getBroadcast(c, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Log.d("clock_time", "" + System.currentTimeMillis());

		mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ time, pi);
	}

	public void closeAlarm(Context c) {
		AlarmManager mAlarmManager = (AlarmManager) c
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent();
		intent.setClass(c, ClockReceiver.class);

		// Cancels only an alarm whose PendingIntent used request code 111 for ClockReceiver.
		PendingIntent pi = PendingIntent.getBroadcast(c, 111, intent, 0);
		mAlarmManager.cancel(pi);
	}
}
