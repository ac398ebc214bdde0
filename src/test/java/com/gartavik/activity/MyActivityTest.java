/*
 * Runs two Robolectric tests on MyActivity, each with its own Phone. One follows the profile from
 * its hidden default state through an edit in ActivityMessage and back, and checks the screen each
 * row starts. The other fills the app caches, the sdcard picture folder, the collection and the
 * avatar, then clears the cache and checks which of them remain. Started activities are read from
 * the shadow application's queue of intents, so each click that starts one must be matched by one
 * read of that queue, in the same order.
 */
package com.gartavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartavik.activity.my.ActivityAbout;
import com.gartavik.activity.my.ActivityCollection;
import com.gartavik.activity.my.ActivityComment;
import com.gartavik.activity.my.ActivityGifMeeting;
import com.gartavik.activity.my.ActivityIdea;
import com.gartavik.activity.my.ActivityMessage;
import com.gartavik.activity.sqlite.dao.JokeDao;
import com.gartavik.activity.util.JsonHandleUtil;
import com.gartavik.activity.util.common.AndroidFileUtil;
import com.gartavik.activity.view.XListView;
import com.gartavik.server.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * The "my" screen (MyActivity) reached from the main screen after a first launch: the profile at its
 * top, its rows, and clearing the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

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
	public void myScreenShowsTheProfileFreshOnReturnAndOpensEachRow() throws Exception {
		phone.firstLaunch().findViewById(R.id.activity_main_include_right).performClick();
		ActivityController<MyActivity> my = next(MyActivity.class);
		TextView name = (TextView) my.get().findViewById(R.id.activity_mylist_title_ID);
		TextView motto = (TextView) my.get().findViewById(R.id.activity_mylist_title_text);
		// The default avatar is the head1 drawable; the trailing space added by avatar() keeps a
		// longer name such as head10 from matching.
		assertTrue(avatar(my.get()).contains("drawable/head1 "));
		// Before any profile is saved, both the nickname and the motto lines are hidden.
		assertEquals(View.GONE, name.getVisibility());
		assertEquals(View.GONE, motto.getVisibility());

		// The two arrays are parallel: the row id at index i must start the screen at the same
		// index of screens.
		int[] rows = {R.id.activity_mylist_shouc_layout, R.id.activity_mylist_pl_layout, R.id.activity_mylist_gifsz_layout,
				R.id.activity_mylist_idea_layout, R.id.activity_mylist_about_layout};
		Class<?>[] screens = {ActivityCollection.class, ActivityComment.class, ActivityGifMeeting.class, ActivityIdea.class,
				ActivityAbout.class};
		for (int i = 0; i < rows.length; i++) {
			my.get().findViewById(rows[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so every click is checked
			// against its own start and not an older one.
			assertEquals(screens[i].getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
		}

		my.get().findViewById(R.id.activity_mylist_topimg_btn).performClick();
		// MyActivity is paused and stopped as when another screen covers it, so the later restart,
		// start and resume are the path by which the saved profile must reach the screen.
		my.pause().stop();
		Activity edit = next(ActivityMessage.class).get();
		((TextView) edit.findViewById(R.id.activity_my_message_edit_name)).setText("小逗");
		((TextView) edit.findViewById(R.id.activity_my_message_edit_qianming)).setText("笑一笑十年少愁一愁白了头今天也要开心");
		edit.findViewById(R.id.activity_my_message_btn_baocun).performClick();
		// The save answer arrives later, so the test waits for the success toast before leaving
		// the edit screen.
		Phone.waitFor(() -> "成功!".equals(ShadowToast.getTextOfLatestToast()));
		edit.findViewById(R.id.activity_my_include_left).performClick();
		assertTrue(edit.isFinishing());
		my.restart().start().resume();
		assertEquals("小逗", name.getText().toString());
		// The 18-character motto is expected behind the 签名: prefix, cut to its first 15 characters
		// plus "...".
		assertEquals("签名:笑一笑十年少愁一愁白了头今天也...", motto.getText().toString());
		assertEquals(View.VISIBLE, motto.getVisibility());

		my.get().findViewById(R.id.activity_my_include_left).performClick();
		assertTrue(my.get().isFinishing());
	}

	@Test
	public void clearingTheCacheEmptiesTheCachesAndTheSdcardFolderOnly() throws Exception {
		Activity main = phone.firstLaunch();
		XListView feed = (XListView) main.findViewById(R.id.fragment_joke_ListView);
		File zhendou = new File(AndroidFileUtil.getSdcardPath(), "zhendou");
		// joke 14's row shows its downloaded picture
		Phone.waitFor(() -> new File(zhendou, "b14.png").isFile() && feed.getChildCount() > 2
				&& feed.getChildAt(1).findViewById(R.id.item_jokefragment_image_morenicon).getVisibility() == View.GONE);
		// The share dialog's collect button stores joke 14 in the local collection, which must
		// survive the clearing.
		feed.getChildAt(1).findViewById(R.id.item_jokefragment_share_Linear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.actiivty_zd_fenxiang_shouc).performClick();
		File cached = new File(phone.app.getCacheDir(), "pages/1.html");
		File external = new File(phone.app.getExternalCacheDir(), "gif.tmp");
		// mkdirs and createNewFile both return false when their target already exists, so this
		// passes only if the test itself created the pages folder and both files.
		assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile() && external.createNewFile());
		File avatar = new File(JsonHandleUtil.Path, "tou_photo.png");
		// The avatar may already exist under JsonHandleUtil.Path, so it is created only when
		// missing.
		avatar.getParentFile().mkdirs();
		assertTrue(avatar.isFile() || avatar.createNewFile());

		Activity my = Phone.open(MyActivity.class, null);
		my.findViewById(R.id.activity_mylist_clear_layout).performClick();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		// Arrays.toString of an empty listing gives "[]", so the app cache directory must have no
		// entries left at all, not even empty folders.
		assertEquals("[]", Arrays.toString(phone.app.getCacheDir().list()));
		// the feed may still be fetching pictures of the next tab into zhendou
		assertEquals("false false true", cached.getParentFile().exists() + " " + external.exists() + " " + zhendou.isDirectory());
		assertFalse(new File(zhendou, "b14.png").exists());
		// what is not cache stays: the login, the collection and the saved avatar
		assertTrue(new File(phone.app.getFilesDir(), "zdloginBean.dat").isFile());
		assertTrue(JokeDao.isExist(my, "14"));
		assertTrue(avatar.isFile());

		// back on the feed its onResume redraws the rows: the picture is not in memory any more
		FirstLaunchTest.jokes(feed).notifyDataSetChanged();
		Phone.waitFor(() -> new File(zhendou, "b14.png").isFile());
	}

	/**
	 * Takes the next started intent, checks that it targets cls, and builds that activity from the
	 * same intent through setup(), which brings it to the resumed state; the returned controller
	 * lets the caller drive later lifecycle steps.
	 */
	private <T extends Activity> ActivityController<T> next(Class<T> cls) {
		Intent intent = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Robolectric's description of the avatar bitmap: its source and scaling. */
	private static String avatar(Activity my) {
		// The cast to BitmapDrawable means this only works while the avatar view holds a bitmap
		// drawable.
		ImageView view = (ImageView) my.findViewById(R.id.activity_mylist_title_image);
		return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription() + " ";
	}
}
