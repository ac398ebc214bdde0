package com.gartavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.gartavik.activity.util.DateUtil;
import com.gartavik.activity.util.JsonHandleUtil;
import com.gartavik.activity.util.PreferenceUtils;
import com.gartavik.activity.view.XListView;
import com.gartavik.server.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start without network (LoginActivity, NoInternetActivity) and the version check at the start
 * with its forced update (JsonHandleUtil.DownApkTask).
 */
@RunWith(RobolectricTestRunner.class)
public class StartOfflineUpdateTest {

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void offlineStartWaitsForNetworkThenOpensMainFromCache() throws Exception {
		phone.firstLaunch(); // online: logged in, the feed of type 0 is cached
		phone.setWifi(false);
		shadowOf(phone.app).clearNextStartedActivities();
		assertTrue(Phone.open(LoginActivity.class, null).isFinishing());
		Activity noNet = phone.follow();
		assertTrue(noNet instanceof NoInternetActivity);

		noNet.findViewById(R.id.activity_open_internet).performClick();
		assertEquals("android.settings.SETTINGS", shadowOf(phone.app).getNextStartedActivity().getAction());
		// Two seconds without network start nothing: the screen moves on only once the network is
		// back.
		seconds(2);
		assertNull(shadowOf(phone.app).getNextStartedActivity());

		phone.setWifi(true);
		seconds(1);
		assertTrue(noNet.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", noInternet());

		phone.setWifi(false);
		int requests = phone.server.requests().size();
		Phone.open(LoginActivity.class, null);
		Activity main = phone.follow();
		assertTrue(main instanceof MainActivity);
		XListView list = (XListView) main.findViewById(R.id.fragment_joke_ListView);
		assertEquals(10, FirstLaunchTest.jokes(list).getCount());
		// No new request was made, so the main screen was built from the cached feed alone.
		assertEquals(requests, phone.server.requests().size());
	}

	@Test
	public void backFromNoNetworkScreenStoresZeroAndStopsWatching() throws Exception {
		phone.setWifi(false);
		Activity noNet = phone.firstLaunch(); // a first install offline: the guide, then no network
		assertTrue(noNet instanceof NoInternetActivity);
		noNet.findViewById(R.id.activity_no_back).performClick();
		assertTrue(noNet.isFinishing());
		assertEquals("0", noInternet());
		// The no-network screen stops watching only when it is paused. Without this pause, the
		// wifi change below would still reach it.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(noNet); // as Android pauses a finished screen

		phone.setWifi(true);
		seconds(3);
		assertNull(shadowOf(phone.app).getNextStartedActivity());
		assertEquals("0", noInternet());
	}

	@Test
	public void forcedUpdateRefusesUnsignedPackageAndDeletesIt() throws Exception {
		// the app's own resource package as aapt writes it: a package with no signer
		File unsigned = File.createTempFile("zhendou", ".apk");
		unsigned.deleteOnExit();
		Files.copy(new File("target/zhendou.ap_").toPath(), unsigned.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		phone.server.setVersion("2.0", "1", unsigned);
		guideSeen();
		List<Runnable> background = new ArrayList<Runnable>();
		// Each AsyncTask is queued here instead of running, so the test runs the version check and
		// then the download on its own thread, one after the other.
		ShadowPausedAsyncTask.overrideExecutor(background::add);

		Phone.open(LoginActivity.class, null);
		runBackground(background); // the version check
		runBackground(background); // its forced update: the download and the signer check
		File apk = new File(Environment.getExternalStorageDirectory(), "apk/zhendou-2.0.apk");
		// Equal lengths show the download finished. The failure that follows comes from the signer
		// check, not from the transfer.
		assertEquals(unsigned.length(), apk.length());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertFalse(apk.exists());
		assertNull(shadowOf(phone.app).getNextStartedActivity()); // nothing for the installer
		// Only the version call reached the server. The forced update holds back the login.
		assertEquals("[jokeVersion]", names());

		// no package to be had: the download fails, no file is left and the login waits too
		ShadowToast.reset();
		phone.server.setVersion("2.0", "1", null);
		Phone.open(LoginActivity.class, null);
		runBackground(background);
		runBackground(background);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertFalse(apk.exists());
		assertEquals("[jokeVersion, jokeVersion]", names());
		// The default comes back, so no check date was stored after the failed forced update, and
		// the next start asks again.
		assertEquals("20150106", PreferenceUtils.getPrefString(phone.app, JsonHandleUtil.CHECK_DATE, "20150106"));
	}

	@Test
	public void versionCheckRunsOncePerDayAndAnUnforcedVersionLogsIn() throws Exception {
		phone.server.setVersion("2.0", "0", null);
		guideSeen();
		Phone.open(LoginActivity.class, null);
		assertTrue(phone.follow() instanceof MainActivity);
		assertEquals(DateUtil.getNowDayStr(), PreferenceUtils.getPrefString(phone.app, JsonHandleUtil.CHECK_DATE, ""));
		// Feed loads may come between these calls, so they are dropped to leave only the call
		// order.
		assertEquals("[jokeVersion, jokeLogin]", names().replaceAll(", getJokeList2", ""));

		// A forced newer version would block the login, but the check date is already today, so
		// the server is not asked.
		phone.server.setVersion("3.0", "1", null); // not asked again today
		shadowOf(phone.app).clearNextStartedActivities();
		Phone.open(LoginActivity.class, null);
		assertTrue(phone.follow() instanceof MainActivity);
		assertEquals("[jokeVersion, jokeLogin, jokeLogin]", names().replaceAll(", getJokeList2", ""));
	}

	private void guideSeen() {
		// Clearing "first" skips the guide, so LoginActivity goes straight to the version check.
		phone.app.getSharedPreferences("guid", 0).edit().putBoolean("first", false).commit();
	}

	private String noInternet() {
		return PreferenceUtils.getNoInternetString(phone.app, LoginActivity.CHECK_NOINTENETR, null);
	}

	/** The names of the server calls so far. */
	private String names() {
		List<String> names = new ArrayList<String>();
		for (String r : phone.server.requests()) {
			// Each request is recorded as "name?query". A request without '?' would make substring
			// throw.
			names.add(r.substring(0, r.indexOf('?')));
		}
		return names.toString();
	}

	/** Lets the main looper's clock run on. */
	private static void seconds(int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
	}

	/** Runs the main looper, then the background work it handed on, on this thread. */
	private static void runBackground(List<Runnable> background) {
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one task must be waiting at each step. A second task would mean work was handed
		// on that this test does not expect.
		assertEquals(1, background.size());
		background.remove(0).run();
	}
}
