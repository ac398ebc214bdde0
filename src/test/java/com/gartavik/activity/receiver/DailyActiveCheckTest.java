package com.gartavik.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;

import com.gartavik.activity.LoginActivity;
import com.gartavik.activity.MainActivity;
import com.gartavik.activity.application.ZDApplciation;
import com.gartavik.activity.config.ApkConfig;
import com.gartavik.activity.util.DateUtil;
import com.gartavik.activity.util.PreferenceUtils;
import com.gartavik.server.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

/**
 * The daily activity check: LoginActivity sets the alarm on an online start, ClockReceiver asks the
 * server checkIsActive when it fires.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyActiveCheckTest {

	private Phone phone;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		alarms = shadowOf((AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE));
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void firstStartSetsAlarmAndItsCheckMarksTheDay() throws Exception {
		long before = System.currentTimeMillis();
		phone.firstLaunch();
		List<ScheduledAlarm> set = alarms.getScheduledAlarms();
		assertEquals(1, set.size());
		assertEquals(AlarmManager.RTC_WAKEUP, set.get(0).getType());
		long in = set.get(0).getTriggerAtMs() - before;
		assertTrue(in >= LoginActivity.ALARM_TIME && in < LoginActivity.ALARM_TIME + 60000);
		assertEquals(ClockReceiver.class.getName(), shadowOf(set.get(0).operation).getSavedIntent().getComponent().getClassName());

		goOff();
		Phone.waitFor(() -> activeDay() != null);
		assertEquals(DateUtil.getNowDayStr(), activeDay());
		assertTrue(phone.server.requests().contains("checkIsActive?imei=" + Phone.IMEI + "&uid=" + uid() + "&channelId=1001"));
		// the broadcast was held open for the check, so Android keeps the app alive, and let go when it ended
		ShadowBroadcastReceiver clock = null;
		for (ShadowApplication.Wrapper registered : shadowOf(phone.app).getRegisteredReceivers()) {
			if (registered.broadcastReceiver instanceof ClockReceiver) {
				clock = shadowOf(registered.broadcastReceiver);
			}
		}
		assertTrue(clock.wentAsync());
		assertTrue(((ShadowBroadcastPendingResult) Shadow.extract(clock.getOriginalPendingResult())).getFuture().isDone());
	}

	@Test
	public void onlyOnlineStartsSetAlarmAndFailedCheckLeavesDayOpen() throws Exception {
		phone.app.getSharedPreferences("guid", 0).edit().putBoolean("first", false).commit();
		phone.setWifi(false);
		Phone.open(LoginActivity.class, null);
		assertEquals(0, alarms.getScheduledAlarms().size());

		phone.setWifi(true);
		shadowOf(phone.app).clearNextStartedActivities();
		Phone.open(LoginActivity.class, null);
		assertTrue(phone.follow() instanceof MainActivity); // logged in
		assertEquals(1, alarms.getScheduledAlarms().size());
		String server = ApkConfig.REALM_NAME;
		ApkConfig.REALM_NAME = "http://127.0.0.1:1/"; // the check finds no server
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		goOff();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activeDay());

		ApkConfig.REALM_NAME = server;
		Phone.open(LoginActivity.class, null); // the day is still open: the alarm is set again
		goOff();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DateUtil.getNowDayStr(), activeDay());
		Phone.open(LoginActivity.class, null); // the day is marked: no alarm
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	/** Delivers the next alarm's broadcast as AlarmManager does when it goes off, once. */
	private void goOff() throws PendingIntent.CanceledException {
		alarms.getNextScheduledAlarm().operation.send();
	}

	private String activeDay() {
		return PreferenceUtils.getPrefString(phone.app, ClockReceiver.ACTIVE_CHECK_DAY, null);
	}

	private String uid() {
		return ((ZDApplciation) phone.app).getLoginBean().getUserId();
	}
}
