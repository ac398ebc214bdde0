/*
 * Plays the phone around the app under Robolectric (its host here), for the start and the tests:
 * starts the server stand-in and points ApkConfig.REALM_NAME at it, grants what the manifest asks,
 * gives the phone an IMEI and a mounted SD card, and opens the activities the app starts, as Android
 * would.
 */
package com.gartavik.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartavik.activity.LoginActivity;
import com.gartavik.activity.R;
import com.gartavik.activity.config.ApkConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.Callable;

public class Phone {

	public static final String IMEI = "860000000000001";

	public final JokeServer server;
	public final Application app;

	public Phone() throws Exception {
		server = JokeServer.start(0);
		ApkConfig.REALM_NAME = server.url();
		app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(IMEI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setWifi(true);
	}

	/** Connects the phone to Wi-Fi, or leaves it with no network. */
	public void setWifi(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (connected) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", "WIFI");
		}
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	public void stop() {
		server.stop();
	}

	/** Creates, starts and resumes an activity as Android would for this intent. */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the next activity the app starts and opens it. */
	public Activity follow() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(app).getNextStartedActivity();
				return next[0] != null;
			}
		});
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
		return open(cls, next[0]);
	}

	/**
	 * A first install: launches the launcher activity and follows the app's own flow (the guide
	 * swiped to its end, its button, then version check and login) to the screen the login opens.
	 */
	public Activity firstLaunch() throws Exception {
		open(LoginActivity.class, null);
		Activity guide = follow();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.contentPager);
		final View decor = guide.getWindow().getDecorView();
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return findByText(decor, "立即体验") != null;
			}
		});
		findByText(decor, "立即体验").performClick();
		follow();
		return follow();
	}

	/** Runs the main looper and lets background work go on until the condition holds (15 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** The first view below root that shows this text, or null. */
	public static View findByText(View root, String text) {
		if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findByText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The texts of the visible TextViews (buttons included) below a view, in layout order; with
	 * onScreen, only those that show within the screen.
	 */
	public static void visibleTexts(View view, boolean onScreen, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && (!onScreen || view.getGlobalVisibleRect(new Rect()))) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				visibleTexts(group.getChildAt(i), onScreen, out);
			}
		}
	}
}
