/*
 * Robolectric tests that drive the profile screens through Phone, which launches the app, answers
 * its server calls and records each request. Most tests first call firstLaunch or launchToFeed to
 * get a logged-in phone. They then open screens with Phone.open or build them with controllers
 * when they need to drive the lifecycle. They click views and check toasts, dialogs, started
 * intents, stored preferences and the recorded requests. toastOf, uploadPhoto, next and the dialog
 * helpers click and then wait, so each assertion sees the app's reply. Shared state is the main
 * field set by launchToFeed, the static MediaScanner.scanned and ApkConfig.REALM_NAME, which one
 * test changes.
 */
package com.gartavik.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartavik.activity.LoginActivity;
import com.gartavik.activity.R;
import com.gartavik.activity.ReviewActivity;
import com.gartavik.activity.application.ZDApplciation;
import com.gartavik.activity.bean.LoginBean;
import com.gartavik.activity.config.ApkConfig;
import com.gartavik.activity.sqlite.dao.JokeDao;
import com.gartavik.activity.util.JsonHandleUtil;
import com.gartavik.activity.view.XListView;
import com.gartavik.server.Phone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The "my" screens against the server stand-in: collection, my comments, GIF setting, feedback, about
 * and editing the profile, each reached after a first launch has logged the phone in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyScreensTest {

	/**
	 * Content Uri the gallery result hands back in the upload helpers; the crop request must carry
	 * this same Uri as its data.
	 */
	private static final Uri PICTURE = Uri.parse("content://media/external/images/media/7");

	private Phone phone;
	/**
	 * Set only by launchToFeed; the GIF tests read it, so they must call launchToFeed before using
	 * it.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own Phone, and tearDown stops it.
		phone = new Phone();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void collectionListsCollectedJokesAndUncollectingRemovesTheRow() throws Exception {
		XListView feed = launchToFeed();
		// Opened before anything is collected, so its only visible texts are the title and the
		// empty-list text.
		Activity empty = Phone.open(ActivityCollection.class, null);
		assertEquals(Arrays.asList("我的收藏", "还没有相关的收藏..."), texts(empty.getWindow().getDecorView()));

		// Rows start at child 1. Child 1 is joke 14 and child 2 is joke 13, as the comment tests
		// show. Each click checks the immediate toast, then waits for the second toast that
		// follows the server's reply.
		for (int row = 0; row < 2; row++) {
			shareDialog(feed.getChildAt(1 + row)).findViewById(R.id.actiivty_zd_fenxiang_shouc).performClick();
			assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
			Phone.waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		}
		// A fresh ActivityCollection is opened after collecting so that its list loads both rows;
		// joke 14 comes first.
		Activity collection = Phone.open(ActivityCollection.class, null);
		ListView list = (ListView) collection.findViewById(R.id.activity_my_shouc_ListView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("14", ((JSONObject) list.getAdapter().getItem(0)).getString("jokeId"));
		assertTrue(texts(list).contains("我跟镜子里的自己比赛瞪眼，输了。"));

		// The share dialog of a collection row offers uncollecting. Clicking it drops the row from
		// the adapter and from JokeDao, and sends collectBack with the imei, uid 10001 and jokeId
		// 14.
		Dialog share = shareDialog(list.getChildAt(0));
		assertTrue(texts(share.getWindow().getDecorView()).contains("取消收藏"));
		assertEquals("已取消收藏", toastOf(share.findViewById(R.id.actiivty_zd_fenxiang_shouc)));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("13", ((JSONObject) list.getAdapter().getItem(0)).getString("jokeId"));
		assertFalse(JokeDao.isExist(collection, "14"));
		assertTrue(phone.server.requests().contains("collectBack?imei=" + Phone.IMEI + "&uid=10001&jokeId=14"));
	}

	@Test
	public void myCommentsListThisDevicesCommentsAndOpenTheirJoke() throws Exception {
		XListView feed = launchToFeed();
		// Checked before any comment exists; the empty list shows only its empty-state text.
		assertTrue(texts(Phone.open(ActivityComment.class, null).getWindow().getDecorView()).contains("还没有相关的评论..."));
		// Comments on feed child 2, which the ReviewActivity extra checked below ties to joke 13.
		feed.getChildAt(2).findViewById(R.id.item_jokefragment_say_Linear).performClick();
		Activity review = phone.follow();
		((TextView) review.findViewById(R.id.activity_review_edit)).setText("我也是这样");
		assertEquals("评论成功!", toastOf(review.findViewById(R.id.activity_review_submit)));

		Activity comments = Phone.open(ActivityComment.class, null);
		ListView list = (ListView) comments.findViewById(R.id.activity_my_shouc_ListView);
		// The row's third text is today's date in yyyy-MM-dd form.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// no nickname yet: the user id stands for the name, beside the built-in head 0
		assertEquals(Arrays.asList("10001", "我也是这样", today), texts(list.getChildAt(0)));
		// The trailing space added by avatar keeps "head1" from matching head10 and later heads.
		// Index n maps to drawable head(n+1), so built-in head 0 shows head1.
		assertTrue(avatar(list.getChildAt(0), R.id.item_comment_user_titleimg).contains("drawable/head1 "));

		// Clicking the comment row opens ReviewActivity with the joke as a JSON string extra, and
		// with baseUrl set to the server url plus "files/".
		shadowOf(list).performItemClick(0);
		Intent open = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(ReviewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("13", new JSONObject(open.getStringExtra("jsonObject")).getString("jokeId"));
		assertEquals(phone.server.url() + "files/", open.getStringExtra("baseUrl"));
	}

	@Test
	public void myCommentsShowTheUsersNameBesideAnUploadedAvatar() throws Exception {
		XListView feed = launchToFeed();
		// Comments on child 1, which is joke 14.
		feed.getChildAt(1).findViewById(R.id.item_jokefragment_say_Linear).performClick();
		Activity review = phone.follow();
		((TextView) review.findViewById(R.id.activity_review_edit)).setText("干净多了");
		assertEquals("评论成功!", toastOf(review.findViewById(R.id.activity_review_submit)));
		Activity msg = Phone.open(ActivityMessage.class, null);
		// Uploading and saving a photo sets the login bean's profile to the path the upload
		// returned.
		uploadPhoto(msg);
		assertEquals("成功!", toastOf(msg.findViewById(R.id.activity_my_message_btn_baocun)));
		assertEquals("/upload/1_tou_photo.png", login().getProfile());

		ListView list = (ListView) Phone.open(ActivityComment.class, null).findViewById(R.id.activity_my_shouc_ListView);
		// Only the name and the text are compared; the uid still stands in for the unset nickname.
		assertEquals(Arrays.asList("10001", "干净多了"), texts(list.getChildAt(0)).subList(0, 2));
	}

	@Test
	public void gifSettingIsKeptAndUsedByTheFeedsGifRowsOnReturn() throws Exception {
		launchToFeed();
		((ViewPager) main.findViewById(R.id.navViewPagerOrder)).setCurrentItem(2);
		// Page 2 of the pager holds the GIF row, which plays manually under the default setting.
		Phone.waitFor(() -> gifRows(main).equals("manual;"));

		main.findViewById(R.id.activity_main_include_right).performClick();
		// Stops main as the system does when another screen covers it. next then builds MyActivity
		// from the intent the header click recorded.
		pause(main);
		ActivityController<?> my = next(com.gartavik.activity.MyActivity.class);
		my.get().findViewById(R.id.activity_mylist_gifsz_layout).performClick();
		// MyActivity is paused and stopped before the GIF setting screen is built, as Android
		// would do when that screen covers it.
		my.pause().stop();
		ActivityController<?> gif = next(ActivityGifMeeting.class);
		// The three boxes in order: auto, manual, wifi-only; manual is checked by default.
		assertEquals("false true false", checked(gif.get()));
		gif.get().findViewById(R.id.gif_auto).performClick();
		assertEquals("true false false", checked(gif.get()));
		// A second click on auto leaves it checked, so the boxes act as a single choice. The
		// stored gif_mode is then 1.
		gif.get().findViewById(R.id.gif_auto).performClick();
		assertEquals("true false false", checked(gif.get()));
		assertEquals(1, phone.app.getSharedPreferences("gif_view_set", 0).getInt("gif_mode", 0));
		// The back button finishes the screen. The test then unwinds by hand: the GIF screen is
		// destroyed, MyActivity is restarted and closed, then main is restarted and resumed.
		gif.get().findViewById(R.id.activity_my_include_left).performClick();
		assertTrue(gif.get().isFinishing());
		gif.pause().stop().destroy();
		my.restart().start().resume();
		my.get().findViewById(R.id.activity_my_include_left).performClick();
		my.pause().stop().destroy();
		resume(main);
		// On its return the feed reads the setting again, so the GIF row switches to automatic
		// play.
		Phone.waitFor(() -> gifRows(main).equals("auto;"));
	}

	@Test
	public void wifiOnlyGifsPlayOnWifiAndWaitWithoutNetwork() throws Exception {
		launchToFeed();
		Phone.open(ActivityGifMeeting.class, null).findViewById(R.id.gif_wifi).performClick();
		// A freshly opened setting screen shows the wifi-only choice, so the choice persists.
		assertEquals("false false true", checked(Phone.open(ActivityGifMeeting.class, null)));
		((ViewPager) main.findViewById(R.id.navViewPagerOrder)).setCurrentItem(2);
		// Wifi-only plays automatically while on wifi.
		Phone.waitFor(() -> gifRows(main).equals("auto;"));
		phone.setWifi(false);
		// Pausing and resuming makes the feed check again; without wifi the row falls back to
		// manual play.
		pause(main);
		resume(main);
		Phone.waitFor(() -> gifRows(main).equals("manual;"));
	}

	@Test
	public void feedbackNeedsTextAndSendsItWithTheContact() throws Exception {
		phone.firstLaunch();
		Activity idea = Phone.open(ActivityIdea.class, null);
		// Submitting empty text only shows a toast, and the server receives no feedback.
		assertEquals("说点什么", toastOf(idea.findViewById(R.id.activity_myidea_tick_button)));
		assertEquals("[]", phone.server.feedback().toString());

		((TextView) idea.findViewById(R.id.activity_myidea_tick_edit)).setText("希望多更新漫画");
		((TextView) idea.findViewById(R.id.activity_myidea_tick_edittall)).setText("13800000000");
		assertEquals("意见反馈成功!", toastOf(idea.findViewById(R.id.activity_myidea_tick_button)));
		// After a successful send, the screen's visible texts are just the title and one message.
		assertEquals(Arrays.asList("意见反馈", "感谢您的反馈, 我们会做得更好!"), texts(idea.getWindow().getDecorView()));

		Activity plain = Phone.open(ActivityIdea.class, null);
		((TextView) plain.findViewById(R.id.activity_myidea_tick_edit)).setText("段子很好笑");
		assertEquals("意见反馈成功!", toastOf(plain.findViewById(R.id.activity_myidea_tick_button)));
		// A contact is appended to the text after a fixed separator; feedback sent without a
		// contact is sent as the text alone.
		assertEquals(Arrays.asList("希望多更新漫画....联系方式：13800000000", "段子很好笑"), phone.server.feedback());
	}

	@Test
	public void aboutShowsTheVersionAndOffersANewerPackage() throws Exception {
		phone.firstLaunch();
		Activity about = Phone.open(ActivityAbout.class, null);
		// The installed version name is 1.0. While the server offers no newer version, the update
		// click only shows a toast.
		assertEquals("1.0", ((TextView) about.findViewById(R.id.activity_my_about_ID)).getText().toString());
		assertEquals("已是最新版本", toastOf(about.findViewById(R.id.activity_my_about_updata)));

		// A temporary package with known bytes is offered as 1.1, with a force flag of "0".
		File apk = File.createTempFile("zhendou", ".apk");
		Files.write(apk.toPath(), "new package".getBytes("UTF-8"));
		phone.server.setVersion("1.1", "0", apk);
		Dialog update = updateDialog(about);
		assertEquals(Arrays.asList("版本更新", "最新版本为：1.1,请下载更新", "取消", "更新"), texts(update.getWindow().getDecorView()));
		// The back button dismisses the dialog without downloading anything.
		update.findViewById(R.id.Updateapp_dialog_back).performClick();
		assertFalse(update.isShowing());

		update = updateDialog(about);
		// Confirming shows a toast and closes the dialog before the download finishes.
		update.findViewById(R.id.Updateapp_dialog_really).performClick();
		assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast());
		assertFalse(update.isShowing());
		Phone.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the download succeeds, the app starts an ACTION_VIEW intent for the package type.
		// It points at apk/zhendou-1.1.apk under external storage, and that file holds the served
		// bytes.
		Intent install = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File got = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "apk/zhendou-1.1.apk"), got);
		assertEquals("new package", new String(Files.readAllBytes(got.toPath()), "UTF-8"));
		apk.delete();
	}

	@Test
	public void aboutReportsAFailedDownloadAndKeepsNoPart() throws Exception {
		phone.firstLaunch();
		// A null file means the server has no package for 1.2, so the download must fail.
		phone.server.setVersion("1.2", "0", null);
		Activity about = Phone.open(ActivityAbout.class, null);
		updateDialog(about).findViewById(R.id.Updateapp_dialog_really).performClick();
		Phone.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		// No installer intent is started, and no partial file is left behind.
		assertNull(shadowOf(phone.app).getNextStartedActivity());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "apk/zhendou-1.2.apk").exists());
	}

	@Test
	public void editProfileSavesSexBirthdayAndAvatarsForTheNextLogin() throws Exception {
		// the phone's clock shows today (Robolectric's starts in 1970): the age counts from it
		SystemClock.setCurrentTimeMillis(new Date().getTime());
		phone.firstLaunch();
		// Built with a controller rather than Phone.open, so the test can stop and restart it
		// around the head picker.
		ActivityController<ActivityMessage> edit = Robolectric.buildActivity(ActivityMessage.class).setup();
		Activity msg = edit.get();
		// Saving an unchanged profile only shows a toast, and no modifyUserInfo request is sent.
		assertEquals("没有修改任何信息", toastOf(msg.findViewById(R.id.activity_my_message_btn_baocun)));
		assertFalse(phone.server.requests().toString().contains("modifyUserInfo"));

		msg.findViewById(R.id.activity_my_message_relativelayout_textsex).performClick();
		Dialog sex = ShadowDialog.getLatestDialog();
		// The sex dialog first marks the row that matches the current value; the female row's mark
		// is hidden.
		assertEquals(View.VISIBLE, sex.findViewById(R.id.activity_my_sex_duibm).getVisibility());
		assertEquals(View.GONE, sex.findViewById(R.id.activity_my_sex_img_duinv).getVisibility());
		sex.findViewById(R.id.activity_my_sex_liner_nv).performClick();
		msg.findViewById(R.id.activity_my_message_relativelayout_textshengri).performClick();
		Dialog birthday = ShadowDialog.getLatestDialog();
		((DatePicker) birthday.findViewById(R.id.activity_dig_time_picker)).updateDate(1990, 7, 25);
		birthday.findViewById(R.id.activity_dig_time_relay).performClick();
		// Expected text: the current year in GMT+8 minus 1990, followed by the sign for 25 August.
		String xz = (Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.YEAR) - 1990) + " · 处女座";
		assertEquals("女", ((TextView) msg.findViewById(R.id.activity_my_message_text_sex)).getText().toString());
		assertEquals(xz, ((TextView) msg.findViewById(R.id.activity_my_message_text_shengri)).getText().toString());

		// The built-in head row starts ActivityHeadImg. The editor is paused and stopped as the
		// picker covers it.
		avatarDialog(msg).findViewById(R.id.activity_my_select_dan_liner_topimg).performClick();
		edit.pause().stop();
		Activity heads = next(ActivityHeadImg.class).get();
		GridView grid = (GridView) heads.findViewById(R.id.activity_my_head_img_gridview);
		// 45 heads are offered; the current head, index 0, is marked.
		assertEquals(45, grid.getAdapter().getCount());
		assertEquals("[0]", marked(grid));
		// Child 4 is adapter position 4, since marked adds the first visible position.
		grid.getChildAt(4).performClick();
		Phone.waitFor(() -> marked(grid).equals("[4]"));
		heads.findViewById(R.id.activity_my_head_img_right).performClick();
		assertTrue(heads.isFinishing());
		// After the picker confirms and finishes, the restarted editor shows head5, which is index
		// 4.
		edit.restart().start().resume();
		assertTrue(avatar(msg, R.id.activity_my_message_edit_top_img).contains("drawable/head5 "));
		assertEquals("成功!", toastOf(msg.findViewById(R.id.activity_my_message_btn_baocun)));
		// Only the prefix is compared: profile 4, an empty nike, sex 2 and the birthday. The xz
		// value that follows is not compared.
		assertTrue(lastRequest().startsWith("modifyUserInfo?imei=" + Phone.IMEI + "&uid=10001&profile=4&nike=&sex=2&birth=1990-8-25&xz="));

		IntentForResult[] asked = uploadPhoto(msg);
		assertEquals("android.intent.action.PICK image/* 2", asked[0].intent.getAction() + " " + asked[0].intent.getType() + " " + asked[0].requestCode);
		Intent crop = asked[1].intent;
		assertEquals("com.android.camera.action.CROP " + PICTURE + " 3 250 true",
				crop.getAction() + " " + crop.getData() + " " + asked[1].requestCode + " " + crop.getIntExtra("outputX", 0) + " " + crop.getBooleanExtra("return-data", false));
		// The cropped bitmap is written as tou_photo.png under JsonHandleUtil.Path, and the path
		// the server returns is stored in the login bean.
		assertTrue(new File(JsonHandleUtil.Path, "tou_photo.png").isFile());
		assertEquals("/upload/1_tou_photo.png", login().getPrfile());
		assertEquals("成功!", toastOf(msg.findViewById(R.id.activity_my_message_btn_baocun)));
		assertTrue(lastRequest().startsWith("modifyUserInfo?imei=" + Phone.IMEI + "&uid=10001&profile=/upload/1_tou_photo.png&"));

		// Clears earlier intents so that follow sees only what the new login starts.
		forgetStarted(msg);
		Phone.open(LoginActivity.class, null);
		assertTrue(phone.follow() instanceof com.gartavik.activity.MainActivity);
		// A new login returns the saved profile, sex, birthday and xz from the server.
		LoginBean again = login();
		assertEquals(Arrays.asList("/upload/1_tou_photo.png", "2", "1990-8-25", xz),
				Arrays.asList(again.getProfile(), again.getSex(), again.getBrith(), again.getXz()));
		// After the new login, a file named 1_tou_photo.png is present under JsonHandleUtil.Path.
		assertTrue(new File(JsonHandleUtil.Path, "1_tou_photo.png").isFile());
		Activity my = Phone.open(com.gartavik.activity.MyActivity.class, null);
		// MyActivity draws the avatar from the .zdImg directory.
		assertTrue(avatar(my, R.id.activity_mylist_title_image).contains(".zdImg//1_tou_photo.png "));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anUploadedAvatarCutShortOnTheCardLeavesTheAvatarFrame() throws Exception {
		phone.firstLaunch();
		Activity msg = Phone.open(ActivityMessage.class, null);
		uploadPhoto(msg);
		assertEquals("成功!", toastOf(msg.findViewById(R.id.activity_my_message_btn_baocun)));
		// The local file is overwritten with only the four-byte PNG signature, so it cannot be
		// decoded.
		Files.write(new File(JsonHandleUtil.Path, "tou_photo.png").toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});

		Activity my = Phone.open(com.gartavik.activity.MyActivity.class, null);
		Bitmap frame = BitmapFactory.decodeResource(my.getResources(), R.drawable.myactivity_user_headdx);
		ImageView avatar = (ImageView) my.findViewById(R.id.activity_mylist_title_image);
		// With no decodable avatar, MyActivity keeps the frame drawable.
		assertTrue(frame.sameAs(((BitmapDrawable) avatar.getDrawable()).getBitmap()));
		// The sex field still shows its unset text, since only the avatar was saved.
		assertEquals("保密", ((TextView) Phone.open(ActivityMessage.class, null).findViewById(R.id.activity_my_message_text_sex)).getText().toString());
	}

	@Test
	public void aSignatureWithoutANameIsSavedAndTheEditorOpensWithIt() throws Exception {
		phone.firstLaunch();
		Activity msg = Phone.open(ActivityMessage.class, null);
		((TextView) msg.findViewById(R.id.activity_my_message_edit_qianming)).setText("每天开心");
		// A signature alone counts as a change, so saving succeeds without a nickname.
		assertEquals("成功!", toastOf(msg.findViewById(R.id.activity_my_message_btn_baocun)));
		Activity again = Phone.open(ActivityMessage.class, null);
		assertEquals("每天开心", ((TextView) again.findViewById(R.id.activity_my_message_edit_qianming)).getText().toString());
	}

	@Test
	public void anAvatarUploadWithoutAReplyClosesItsProgressAndSaysSo() throws Exception {
		phone.firstLaunch();
		Activity msg = Phone.open(ActivityMessage.class, null);
		// Nothing listens on port 1 of the loopback address, so the upload gets no reply.
		ApkConfig.REALM_NAME = "http://127.0.0.1:1/"; // nothing answers the upload
		avatarDialog(msg).findViewById(R.id.activity_my_select_dan_liner_xc).performClick();
		// The gallery and crop results are answered inline, as in uploadPhoto, but without waiting
		// for success.
		shadowOf(msg).receiveResult(shadowOf(msg).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(PICTURE));
		shadowOf(msg).receiveResult(shadowOf(msg).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
		// The progress dialog is showing while the upload runs. It must be dismissed once the
		// failure toast appears.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		Phone.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(progress.isShowing());
	}

	@Test
	public void photoFromTheCameraIsCroppedFromItsFileAndNeedsTheSdCard() throws Exception {
		// Registered before launch so that the camera path's media scan reaches MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		phone.firstLaunch();
		Activity msg = Phone.open(ActivityMessage.class, null);
		// Clears earlier intents so the next request taken is this test's gallery pick.
		forgetStarted(msg);
		avatarDialog(msg).findViewById(R.id.activity_my_select_dan_liner_xc).performClick();
		// A cancelled gallery result starts nothing further.
		shadowOf(msg).receiveResult(shadowOf(msg).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(msg).getNextStartedActivityForResult());

		avatarDialog(msg).findViewById(R.id.activity_my_select_dan_liner_phone).performClick();
		IntentForResult camera = shadowOf(msg).getNextStartedActivityForResult();
		File photo = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		// The camera request uses code 1, and the path handed to the scan is temp_photo.jpg under
		// external storage.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " 1 " + photo, camera.intent.getAction() + " " + camera.requestCode + " " + MediaScanner.scanned);
		// Acts as the camera by writing a 640x480 JPEG to the scanned path. The OK result then
		// carries no data, and the crop request opens the file Uri.
		FileOutputStream out = new FileOutputStream(MediaScanner.scanned);
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(msg).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(photo), shadowOf(msg).getNextStartedActivityForResult().intent.getData());

		// With the storage removed, the camera intent carries no output extra. Its result shows a
		// toast instead of starting a crop.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		avatarDialog(msg).findViewById(R.id.activity_my_select_dan_liner_phone).performClick();
		camera = shadowOf(msg).getNextStartedActivityForResult();
		assertFalse(camera.intent.hasExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(msg).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(msg).getNextStartedActivityForResult());
	}

	/**
	 * Plays the phone's media store for the camera: Android hands a file:// EXTRA_OUTPUT of an app
	 * targeting an old SDK to MediaStore.scanFile, whose provider Robolectric lacks. It keeps the
	 * scanned path, for the camera to write to, and answers a media Uri.
	 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Static, so the test can read the path after Robolectric has created the provider
		 * instance.
		 */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// The path arrives as the call's arg. The answer is a media Uri under the external
			// images content Uri, ending in "1".
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
			return out;
		}

		// nothing else is asked of it
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	/** Plays the gallery (it answers a picture) and the crop app (the cropped bitmap) for the avatar, up to its upload. */
	private static IntentForResult[] uploadPhoto(Activity msg) throws Exception {
		// The avatar dialog's gallery row starts the pick. Each answered result triggers the next
		// request: first the crop, then the upload.
		avatarDialog(msg).findViewById(R.id.activity_my_select_dan_liner_xc).performClick();
		IntentForResult pick = shadowOf(msg).getNextStartedActivityForResult();
		shadowOf(msg).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICTURE));
		IntentForResult crop = shadowOf(msg).getNextStartedActivityForResult();
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		shadowOf(msg).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// Returns only once the upload toast appears, so callers can save right away.
		Phone.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		return new IntentForResult[] {pick, crop};
	}

	/** A first launch; returns the feed of type 0 once its first rows are shown. */
	private XListView launchToFeed() throws Exception {
		// Remembered in the main field for the GIF tests.
		main = phone.firstLaunch();
		XListView feed = (XListView) main.findViewById(R.id.fragment_joke_ListView);
		// Waits for more than two children, so children 1 and 2 exist for the row clicks.
		Phone.waitFor(() -> feed.getChildCount() > 2);
		return feed;
	}

	/** Forgets the activities started so far (the system apps among them have answered). */
	private static void forgetStarted(Activity activity) {
		// Each call pops one queued intent, so the empty loops drain the plain queue and then the
		// for-result queue.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
		while (shadowOf(activity).getNextStartedActivityForResult() != null) {
		}
	}

	private String lastRequest() {
		// Reads the last recorded request; an empty list would throw.
		List<String> requests = phone.server.requests();
		return requests.get(requests.size() - 1);
	}

	private LoginBean login() {
		// Casts to the app class to reach the logged-in user's bean.
		return ((ZDApplciation) phone.app).getLoginBean();
	}

	/** Opens the next activity the app started, which must be of this class, with its controller. */
	private <T extends Activity> ActivityController<T> next(Class<T> cls) {
		Intent intent = shadowOf(phone.app).getNextStartedActivity();
		// Checks the class, then builds the activity with the same intent so its extras pass
		// through. setup runs create, start and resume.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	private static void pause(Activity activity) {
		// Pause then stop, the order Android uses when another screen covers an activity; resume
		// mirrors it with restart, start and resume.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(activity);
	}

	private static void resume(Activity activity) {
		ShadowInstrumentation.getInstrumentation().callActivityOnRestart(activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnStart(activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
	}

	/** Clicks and waits for the toast that follows; returns its text. */
	static String toastOf(View view) throws Exception {
		// Counting before the click lets a toast repeat the previous text and still count as new.
		int before = ShadowToast.shownToastCount();
		view.performClick();
		Phone.waitFor(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		// Collects the texts found by Phone.visibleTexts into the returned list.
		Phone.visibleTexts(root, false, out);
		return out;
	}

	/** What the avatar view shows (Robolectric's description of the bitmap: its source and scaling). */
	static String avatar(View parent, int id) {
		ImageView view = (ImageView) parent.findViewById(id);
		// The trailing space marks the end of the drawable name in the description.
		return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription() + " ";
	}

	private static String avatar(Activity activity, int id) {
		return avatar(activity.getWindow().getDecorView(), id);
	}

	private static Dialog shareDialog(View row) {
		row.findViewById(R.id.item_jokefragment_share_Linear).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static Dialog avatarDialog(Activity msg) {
		msg.findViewById(R.id.activity_my_message_relativelayout_topimg).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static Dialog updateDialog(Activity about) throws Exception {
		// Compared by identity with the dialog shown before the click, since the new dialog
		// appears only after the server replies.
		Dialog before = ShadowDialog.getLatestDialog();
		about.findViewById(R.id.activity_my_about_updata).performClick();
		Phone.waitFor(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	private static String checked(Activity gif) {
		// Joined in the order auto, manual, wifi-only, each as true or false.
		return ((CheckBox) gif.findViewById(R.id.gif_auto)).isChecked() + " "
				+ ((CheckBox) gif.findViewById(R.id.gif_shoudong)).isChecked() + " "
				+ ((CheckBox) gif.findViewById(R.id.gif_wifi)).isChecked();
	}

	/** The positions of the grid's shown heads that carry the check mark. */
	private static String marked(GridView grid) {
		List<Integer> marked = new ArrayList<Integer>();
		// Only the grid's current children are checked; adding the first visible position turns
		// child indexes into adapter positions.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (grid.getChildAt(i).findViewById(R.id.gridview_item_duiimg1).getVisibility() == View.VISIBLE) {
				marked.add(grid.getFirstVisiblePosition() + i);
			}
		}
		return marked.toString();
	}

	/** How the shown GIF row plays its picture: "auto;" (Gifffer(true)) or "manual;", one per row. */
	static String gifRows(Activity main) {
		StringBuilder rows = new StringBuilder();
		gifRows(main.getWindow().getDecorView(), rows);
		return rows.toString();
	}

	private static void gifRows(View view, StringBuilder rows) {
		// Only shown WebViews whose last loaded page contains "t21.gif" count. Each one adds auto
		// when the page contains "Gifffer(true)" and manual otherwise.
		if (view instanceof WebView && view.isShown()) {
			ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
			if (page != null && page.data.contains("t21.gif")) {
				rows.append(page.data.contains("Gifffer(true)") ? "auto;" : "manual;");
			}
		}
		// Depth-first recursion, so the rows are listed in view-tree order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				gifRows(((ViewGroup) view).getChildAt(i), rows);
			}
		}
	}
}
