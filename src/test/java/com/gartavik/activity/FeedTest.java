/*
 * Launches MainActivity under Robolectric against a local server from Phone, then checks the joke
 * feeds end to end: which pages the ViewPager holds and which requests reached the server, drags
 * for refresh and load more, like and step counts, pictures saved under the sdcard folder and held
 * in CacheUtil, GIF pages, collecting, copying and sharing. setUp clears the static SDK request
 * lists, the sdcard folder and the picture cache, launches, and waits for the 别逗 feed to show
 * jokes. Helpers find a feed by its first joke's jokeType, find a row by jokeId, and count server
 * requests by substring. They also replay touches and frames on the main looper, and settle or
 * Phone.waitFor let background work end before each assertion.
 */
package com.gartavik.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartavik.activity.application.ZDApplciation;
import com.gartavik.activity.adapter.JokeFragmentAdapter;
import com.gartavik.activity.config.ApkConfig;
import com.gartavik.activity.share.AccessTokenKeeper;
import com.gartavik.activity.sqlite.dao.JokeDao;
import com.gartavik.activity.util.CacheUtil;
import com.gartavik.activity.util.common.AndroidFileUtil;
import com.gartavik.activity.util.common.FilePathUtil;
import com.gartavik.activity.view.XListView;
import com.gartavik.server.Phone;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen's joke feeds against the server stand-in, from a first launch: the four tabs, pull to
 * refresh and load more, like and step, pictures and GIFs, collect, copy and share.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	/**
	 * Owns the server and the launch; each test builds a new one in setUp and stops it in
	 * tearDown.
	 */
	private Phone phone;
	private MainActivity main;
	private ViewPager pager;
	private RadioGroup tabs;
	/**
	 * The server's base URL; tests that point ApkConfig.REALM_NAME at a dead port set it back from
	 * this.
	 */
	private String url;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		url = phone.server.url();
		// These SDK lists are static, so they are emptied here or a count such as sentReqs.size()
		// == 2 would include earlier tests' shares.
		WXAPIFactory.sentReqs.clear();
		WeiboShareSDK.sentRequests.clear();
		Tencent.sharedToQQ.clear();
		// The sdcard path and the picture cache are static, so they outlive a test: start without them.
		FilePathUtil.delDirOrFile(AndroidFileUtil.getSdcardPath() + "/zhendou");
		new CacheUtil().clear();
		main = (MainActivity) phone.firstLaunch();
		pager = (ViewPager) main.findViewById(R.id.navViewPagerOrder);
		tabs = (RadioGroup) main.findViewById(R.id.navRadioGroupOrder);
		// Blocks until the 别逗 list has jokes, so every test starts with that first page already
		// shown.
		feed("0");
	}

	@After
	public void tearDown() {
		// Stops the phone, including its server.
		phone.stop();
	}

	/**
	 * The pager keeps only the current page and its neighbours, so each type's list exists only
	 * while its tab is at most one page away.
	 */
	@Test
	public void tabsAndSwipesShowEachTypesFeedLoadedOnce() throws Exception {
		// 别逗 first, marked as having new jokes (a first login: isRenew0 "1"); 囧逗 beside it loads too
		assertEquals(0, pager.getCurrentItem());
		assertArrayEquals(new int[] { R.drawable.biedou_color_press, R.drawable.jiongdou, R.drawable.tiaodou, R.drawable.mandou }, tabIcons());
		assertEquals(Arrays.asList("14", "13", "12", "11", "10", "9", "8", "7", "6", "5"), ids(feed("0")));
		XListView jiong = feed("1");
		// Only pages 0 and 1 exist, so type 2 has not been asked for yet; its trailing & keeps
		// jokeType=20 or similar from matching.
		assertEquals(0, requests("jokeType=2&"));

		// A slow 200 px drag to the left with no hold lets the pager settle on the next page;
		// frames plays the settling scroll.
		drag(pager, -200, 0, false);
		frames();
		assertEquals(1, pager.getCurrentItem());
		// One full page of the 320 px wide screen.
		assertEquals(320, pager.getScrollX());
		assertEquals(1, tabs.getCheckedRadioButtonId());
		assertArrayEquals(new int[] { R.drawable.biedou_press, R.drawable.jiongdou_color, R.drawable.tiaodou, R.drawable.mandou }, tabIcons());
		assertEquals(80, indicatorX(), 0.5f); // a quarter of the 320 px screen
		assertEquals(Arrays.asList("18", "17", "16", "15"), ids(jiong));

		tab(3);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(Arrays.asList("26", "25", "24", "23", "28"), ids(feed("3")));
		assertEquals(Arrays.asList("22", "21", "20", "19", "27"), ids(feed("2")));
		assertArrayEquals(new int[] { R.drawable.biedou_press, R.drawable.jiongdou, R.drawable.tiaodou, R.drawable.mandou_color }, tabIcons());
		// The indicator moves a quarter of the screen per tab, so tab 3 ends at 3 × 80 = 240.
		assertEquals(240, indicatorX(), 0.5f);

		// back on 囧逗 its page is made anew from LauchBeanJ, without asking the server again
		tab(1);
		XListView again = feed("1");
		assertNotSame(jiong, again);
		assertEquals(Arrays.asList("18", "17", "16", "15"), ids(again));
		assertEquals("1", ((ZDApplciation) main.getApplication()).getLauchBeanJ().getPageNo());
		// Exactly one first-page request per type shows that going back to a page never asked the
		// server again.
		for (int type = 0; type < 4; type++) {
			assertEquals(1, requests("getJokeList2?imei=" + Phone.IMEI + "&jokeType=" + type + "&pageNo=1&"));
		}
	}

	/**
	 * Moving away and back to 别逗 while isRenew0 is "1" makes it ask for its first page a second
	 * time.
	 */
	@Test
	public void newJokesOnBieDouRefreshItOnceOnItsTab() throws Exception {
		tab(1);
		tab(0);
		// Two first-page requests mean the initial load plus one refresh.
		Phone.waitFor(() -> requests("jokeType=0&pageNo=1&") == 2);
		// The header collapses back to 0 once that refresh has shown its result.
		Phone.waitFor(() -> headerHeight(feed("0")) == 0);
		// The refresh clears the flag, which also drops the colour from the tab icon.
		assertEquals("0", ((ZDApplciation) main.getApplication()).getLoginBean().getIsRenew0());
		assertEquals(R.drawable.biedou_color, tabIcons()[0]);

		tab(1);
		tab(0);
		// With the flag at "0", the same round trip must add no request; settle gives any such
		// request time to reach the server before counting.
		settle();
		assertEquals(2, requests("jokeType=0&pageNo=1&"));
		assertEquals(R.drawable.biedou_color, tabIcons()[0]);
	}

	@Test
	public void pullRefreshReplacesTheFeedAndLoadMoreAppendsTheNextPage() throws Exception {
		XListView list = feed("0");
		// scrollToEnd returns as soon as the footer's progress bar shows, so the hint is still
		// hidden here.
		scrollToEnd(list);
		TextView footerHint = (TextView) list.findViewById(R.id.xlistview_footer_hint_textview);
		assertEquals(View.GONE, footerHint.getVisibility());
		// 10 jokes from page 1 plus 4 from page 2 give 14.
		Phone.waitFor(() -> ids(list).size() == 14);
		assertEquals(Arrays.asList("4", "3", "2", "1"), ids(list).subList(10, 14));
		assertEquals(1, requests("jokeType=0&pageNo=2&"));
		// LauchBeanB records the last page loaded, so the next load more asks for page 3.
		assertEquals("2", ((ZDApplciation) main.getApplication()).getLauchBeanB().getPageNo());
		assertEquals(View.VISIBLE, footerHint.getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());

		pullToRefresh(list);
		TextView headerHint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
		assertEquals("正在加载...", headerHint.getText().toString());
		// While refreshing, the header is held at 60 px with the loading hint.
		assertEquals(60, headerHeight(list));
		// The refresh replaces the 14 rows with the 10 of page 1 and does not append to them.
		Phone.waitFor(() -> ids(list).size() == 10);
		assertEquals(2, requests("jokeType=0&pageNo=1&"));
		assertEquals("14", ids(list).get(0));
		assertEquals("下拉刷新", headerHint.getText().toString());
		assertEquals(0, headerHeight(list));
		assertEquals("刚刚", ((TextView) list.findViewById(R.id.xlistview_header_time)).getText().toString());

		// the refresh began a new LauchBeanB, so the next page is 2 again
		scrollToEnd(list);
		Phone.waitFor(() -> ids(list).size() == 14);
		assertEquals(2, requests("jokeType=0&pageNo=2&"));
	}

	@Test
	public void withoutAReplyTheFeedKeepsItsJokesAndCanBeAskedAgain() throws Exception {
		XListView list = feed("0");
		// Binding port 0 takes a free loopback port; closing it at once leaves a port where
		// connections are refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		ApkConfig.REALM_NAME = "http://127.0.0.1:" + closed.getLocalPort() + "/"; // nothing answers there
		scrollToEnd(list);
		settle();
		assertEquals(10, ids(list).size());
		// A failed load more leaves the page number at 1, so the next try asks for page 2 again.
		assertEquals("1", ((ZDApplciation) main.getApplication()).getLauchBeanB().getPageNo());
		assertEquals(View.VISIBLE, list.findViewById(R.id.xlistview_footer_hint_textview).getVisibility());
		pullToRefresh(list);
		settle();
		assertEquals(10, ids(list).size());
		// A failed refresh still collapses the header and resets its hint.
		assertEquals(0, headerHeight(list));
		assertEquals("下拉刷新", text(list, R.id.xlistview_header_hint_textview));

		// Pointing back at the server shows the feed can still load more and refresh after the
		// failures.
		ApkConfig.REALM_NAME = url;
		scrollToEnd(list);
		Phone.waitFor(() -> ids(list).size() == 14);
		pullToRefresh(list);
		Phone.waitFor(() -> ids(list).size() == 10 && headerHeight(list) == 0);
		assertEquals(2, requests("jokeType=0&pageNo=1&"));
	}

	@Test
	public void likeAndStepCountOnTheServerAndShowPressedPlusOne() throws Exception {
		XListView list = feed("0");
		// The like is sent to the server, and the toast below appears only after the reply.
		row(list, "14").findViewById(R.id.item_jokefragment_zan_Linear).performClick();
		Phone.waitFor(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(46, phone.server.count("14", "zan"));
		// The row shows the server's new count, 46, with the pressed icon; joke 13's row stays
		// unpressed.
		assertEquals("46", text(row(list, "14"), R.id.item_jokefragment_zan));
		assertEquals(R.drawable.zan_press, icon(row(list, "14"), R.id.item_jokefragment_zan_Image));

		row(list, "14").findViewById(R.id.item_jokefragment_cai_Linear).performClick();
		Phone.waitFor(() -> "踩一脚成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, phone.server.count("14", "cai"));
		assertEquals("3", text(row(list, "14"), R.id.item_jokefragment_cai));
		assertEquals(R.drawable.cai_press, icon(row(list, "14"), R.id.item_jokefragment_cai_Image));
		assertEquals(R.drawable.zan_normal, icon(row(list, "13"), R.id.item_jokefragment_zan_Image));
	}

	@Test
	public void aSecondLikeIsRefusedAndTheRefreshedCountStillGetsItsPlusOne() throws Exception {
		XListView list = feed("0");
		int toasts = ShadowToast.shownToastCount();
		row(list, "14").findViewById(R.id.item_jokefragment_zan_Linear).performClick();
		settle();
		row(list, "14").findViewById(R.id.item_jokefragment_zan_Linear).performClick();
		settle();
		// Both taps reach the server, but only one toast appears, and the count stays at 46, so
		// the server refused the second like.
		assertEquals(2, requests("jokeZanOrCai?"));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(46, phone.server.count("14", "zan"));
		assertEquals("46", text(row(list, "14"), R.id.item_jokefragment_zan));

		pullToRefresh(list);
		Phone.waitFor(() -> requests("jokeType=0&pageNo=1&") == 2 && headerHeight(list) == 0);
		// After the refresh the joke data holds the server's 46, yet the row shows 47, because a
		// pressed like adds one to whatever count the data holds.
		assertEquals("46", FirstLaunchTest.jokes(list).getItem(0).getString("jokeSupportNum"));
		assertEquals("47", text(row(list, "14"), R.id.item_jokefragment_zan));
	}

	@Test
	public void picturesAreDownloadedOnceScaledAndCachedAndGifsPlayThroughGifffer() throws Exception {
		XListView list = feed("0");
		// Pictures are saved in the zhendou folder as the type's letter plus the jokeId.
		File b14 = new File(AndroidFileUtil.getSdcardPath() + "/zhendou/b14.png");
		settle();
		assertEquals(View.GONE, row(list, "14").findViewById(R.id.item_jokefragment_image_morenicon).getVisibility());
		// The saved file is byte for byte the server's picture.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/img/b14.png").toPath()), Files.readAllBytes(b14.toPath()));
		Bitmap shown = picture(row(list, "14"));
		// The image is scaled to the screen width: 240 × 180 becomes 320 × (180 × 320 / 240) = 320
		// × 240.
		assertEquals(320, shown.getWidth()); // 240 x 180 to the screen's width
		assertEquals(240, shown.getHeight());

		// A known modification time shows later whether the file was written again.
		assertTrue(b14.setLastModified(1000));
		FirstLaunchTest.jokes(list).notifyDataSetChanged();
		settle();
		// Rebinding the row reuses the very bitmap held in CacheUtil and does not decode it again.
		assertSame(CacheUtil.get(b14.getPath()), picture(row(list, "14")));
		// With the cache empty, the row decodes from the saved file: it is scaled again and its
		// time stays 1000, so nothing was downloaded.
		new CacheUtil().clear();
		FirstLaunchTest.jokes(list).notifyDataSetChanged();
		settle();
		assertEquals(240, picture(row(list, "14")).getHeight());
		assertEquals(1000, b14.lastModified());

		tab(2);
		XListView tiao = feed("2");
		File t21 = new File(AndroidFileUtil.getSdcardPath() + "/zhendou/t21.gif");
		settle();
		View gifRow = row(tiao, "21");
		String page = gifPage(gifRow);
		// The GIF is shown as an HTML page that loads the gifffer.js asset and points data-gifffer
		// at the saved file.
		assertTrue(page, page.contains("<script type='text/javascript' src='file:///android_asset/gifffer.js'></script>"));
		assertTrue(page, page.contains("Gifffer(false);"));
		assertTrue(page, page.contains("data-gifffer='file://" + t21.getPath() + "'"));
		// The GIF view has its layout width set to 120.
		assertEquals(120, gifRow.findViewById(R.id.item_jokefragment_gif).getLayoutParams().width);
		assertEquals(View.GONE, gifRow.findViewById(R.id.item_jokefragment_gifprobressb).getVisibility());
		// The asset named by the script tag must exist in the app's assets and be readable.
		assertTrue(main.getAssets().open("gifffer.js").read() != -1);
	}

	@Test
	public void aFailedDownloadLeavesNoFileAndThePlaceholder() throws Exception {
		// 27's GIF and 28's picture are not among the server's pictures
		File dir = new File(AndroidFileUtil.getSdcardPath() + "/zhendou");
		tab(2);
		XListView tiao = feed("2");
		// row scrolls the joke into view, which starts its download.
		row(tiao, "27");
		settle();
		// A failed download leaves no partial file behind.
		assertFalse(new File(dir, "t27.gif").exists());
		// The GIF page points at the moren.png asset in place of a file.
		assertTrue(gifPage(row(tiao, "27")).contains("data-gifffer='file:///android_asset/moren.png'"));
		assertEquals(View.GONE, row(tiao, "27").findViewById(R.id.item_jokefragment_gifprobressb).getVisibility());

		tab(3);
		XListView man = feed("3");
		row(man, "28");
		settle();
		assertFalse(new File(dir, "m28.png").exists());
		// For a picture the placeholder icon stays visible.
		assertEquals(View.VISIBLE, row(man, "28").findViewById(R.id.item_jokefragment_image_morenicon).getVisibility());
	}

	@Test
	public void aPictureOrGifArrivingAfterItsRowWasRecycledStaysOffTheRowsNewJoke() throws Exception {
		File dir = new File(AndroidFileUtil.getSdcardPath() + "/zhendou");
		tab(3);
		XListView man = feed("3");
		JokeFragmentAdapter jokes = FirstLaunchTest.jokes(man);
		// A null convertView makes a new row bound to joke 24; settle lets its picture load.
		View row = jokes.getView(ids(man).indexOf("24"), null, man);
		settle();
		// Deleting 25's file and clearing the cache means binding to 25 must start a download.
		assertTrue(new File(dir, "m25.png").delete());
		new CacheUtil().clear();
		// Reusing the row as a ListView does while scrolling, first for 25 and then back for 24.
		jokes.getView(ids(man).indexOf("25"), row, man); // its picture is on its way
		jokes.getView(ids(man).indexOf("24"), row, man); // the row is scrolled on to 24 first
		settle();
		// 24's cached bitmap still shows after 25's download ended, so a late arrival does not
		// overwrite the row's newer joke.
		assertSame(CacheUtil.get(new File(dir, "m24.png").getPath()), picture(row));

		tab(2);
		XListView tiao = feed("2");
		jokes = FirstLaunchTest.jokes(tiao);
		settle();
		assertTrue(new File(dir, "t21.gif").delete());
		// t21.gif is deleted, so binding 21 downloads it again; then 27's failed download and 21's
		// arrival both end after the rebind.
		row = jokes.getView(ids(tiao).indexOf("21"), null, tiao); // its GIF is on its way
		jokes.getView(ids(tiao).indexOf("27"), row, tiao); // on to 27, whose GIF the server lacks
		settle();
		// The row keeps 27's placeholder, not 21's GIF.
		assertTrue(gifPage(row).contains("data-gifffer='file:///android_asset/moren.png'"));
	}

	@Test
	public void aFeedWhoseFirstPageNeverCameAsksForItOnLoadMore() throws Exception {
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		// 挑逗's first page fails, so its list stays empty and feed could not find it.
		ApkConfig.REALM_NAME = "http://127.0.0.1:" + closed.getLocalPort() + "/"; // 挑逗 opens with no network
		tab(2);
		settle();
		XListView[] tiao = new XListView[1];
		// Picks the shown page instead: the child whose left edge equals the pager's scroll.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				tiao[0] = (XListView) pager.getChildAt(i).findViewById(R.id.fragment_joke_ListView);
			}
		}
		assertEquals(0, FirstLaunchTest.jokes(tiao[0]).getCount());

		ApkConfig.REALM_NAME = url;
		// A tap on the footer asks for more, and with no first page that request is for page 1.
		tiao[0].findViewById(R.id.xlistview_footer_content).performClick();
		Phone.waitFor(() -> ids(tiao[0]).size() == 5);
		assertEquals(Arrays.asList("22", "21", "20", "19", "27"), ids(tiao[0]));
		// Only one first-page request reached the server; the failed one never arrived.
		assertEquals(1, requests("jokeType=2&pageNo=1&"));
	}

	@Test
	public void collectFromTheShareDialogStoresAndReportsItAndASecondTapRemovesIt() throws Exception {
		XListView list = feed("0");
		Dialog dialog = share(list, "14");
		// The dialog's label depends on whether JokeDao already holds the joke.
		assertEquals("收藏", text(dialog.getWindow().getDecorView(), R.id.actiivty_zd_fenxiang_new_shouc_text));
		dialog.findViewById(R.id.actiivty_zd_fenxiang_shouc).performClick();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		// Collecting stores the joke's full JSON locally before the server is told.
		assertTrue(JokeDao.isExist(main, "14"));
		assertEquals("周末在家大扫除，这是我扫出来的成果。",
				new JSONObject(JokeDao.app_selectAll(main).get(0).getJokeJsonStr()).getString("jokeContent"));
		Phone.waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The server is told with the phone's imei, the uid 10001 and the jokeId.
		assertEquals(1, requests("collectBack?imei=" + Phone.IMEI + "&uid=10001&jokeId=14"));

		dialog = share(list, "14");
		assertEquals("取消收藏", text(dialog.getWindow().getDecorView(), R.id.actiivty_zd_fenxiang_new_shouc_text));
		dialog.findViewById(R.id.actiivty_zd_fenxiang_shouc).performClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(JokeDao.isExist(main, "14"));
		settle();
		// Removing a collected joke only deletes it locally and adds no collectBack request.
		assertEquals(1, requests("collectBack?"));
	}

	@Test
	public void copyAndShareHandTheJokeToTheClipboardAndEachSdk() throws Exception {
		XListView list = feed("0");
		settle();
		String content = "周末在家大扫除，这是我扫出来的成果。";
		String link = url + "android/zd/share.do?id=14";
		share(list, "14").findViewById(R.id.actiivty_zd_fenxiang_fuzi).performClick();
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the joke's content followed directly by its picture's URL.
		assertEquals(content + url + "files/img/b14.png", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

		share(list, "14").findViewById(R.id.actiivty_zd_fenxiang_weixing).performClick();
		share(list, "14").findViewById(R.id.actiivty_zd_fenxiang_friend_quan).performClick();
		assertEquals(2, WXAPIFactory.sentReqs.size());
		// The first button shares to a chat and the second to the timeline; their transactions
		// start with webpage and img.
		int[] scenes = { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline };
		String[] kinds = { "webpage", "img" };
		for (int i = 0; i < 2; i++) {
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentReqs.get(i);
			assertEquals(scenes[i], req.scene);
			assertTrue(req.transaction.startsWith(kinds[i]));
			assertEquals(content, req.message.title);
			assertEquals(content, req.message.description);
			assertEquals(link, req.message.mediaObject.webpageUrl);
			Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
			// The thumbnail sent with each message is 80 × 80.
			assertEquals(80, thumb.getWidth());
			assertEquals(80, thumb.getHeight());
		}

		share(list, "14").findViewById(R.id.actiivty_zd_fenxiang_qq).performClick();
		Phone.waitFor(() -> Tencent.sharedToQQ.size() == 1);
		Bundle qq = (Bundle) Tencent.sharedToQQ.get(0)[1];
		assertEquals("真逗", qq.getString("title"));
		assertEquals(url + "files/img/b14.png", qq.getString("imageUrl"));
		assertEquals(link, qq.getString("targetUrl"));
		assertEquals(content, qq.getString("summary"));
		assertEquals("真逗", qq.getString("appName"));

		share(list, "14").findViewById(R.id.actiivty_zd_fenxiang_xlweibo).performClick();
		// Weibo needs sign-in first, so nothing is sent until the result comes back with request
		// code 1.
		assertEquals(0, WeiboShareSDK.sentRequests.size());
		main.onActivityResult(1, Activity.RESULT_OK, weiboAnswer("3600"));
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		// The token is kept, and the pending share is sent with main as its activity.
		assertEquals("tok", AccessTokenKeeper.readAccessToken(main).getToken());
		assertEquals(1, WeiboShareSDK.sentRequests.size());
		assertSame(main, WeiboShareSDK.sentRequests.get(0)[0]);
		WebpageObject page = (WebpageObject) ((SendMessageToWeiboRequest) WeiboShareSDK.sentRequests.get(0)[1]).message.mediaObject;
		assertEquals("真逗", page.title);
		assertEquals(content, page.description);
		assertEquals(link, page.actionUrl);
		assertEquals("好逗呀", page.defaultText);
		assertNotNull(BitmapFactory.decodeByteArray(page.thumbData, 0, page.thumbData.length));
	}

	@Test
	public void sharingAJokeWithoutTextOrWithoutPictureFallsBack() throws Exception {
		// 18 is a picture only, 16 is text only
		tab(1);
		XListView list = feed("1");
		settle();
		share(list, "18").findViewById(R.id.actiivty_zd_fenxiang_weixing).performClick();
		share(list, "18").findViewById(R.id.actiivty_zd_fenxiang_qq).performClick();
		Phone.waitFor(() -> Tencent.sharedToQQ.size() == 1);
		// A joke with no text shares the title 爆笑始于真逗.
		assertEquals("爆笑始于真逗", ((SendMessageToWX.Req) WXAPIFactory.sentReqs.get(0)).message.title);
		Bundle qq = (Bundle) Tencent.sharedToQQ.get(0)[1];
		assertEquals("爆笑始于真逗", qq.getString("summary"));
		assertEquals(url + "files/img/j18.png", qq.getString("imageUrl"));

		share(list, "16").findViewById(R.id.actiivty_zd_fenxiang_fuzi).performClick();
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		// A joke with no picture copies its text alone, without a URL.
		assertEquals("电梯里有人手机响了，全电梯的人都掏出了手机。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		share(list, "16").findViewById(R.id.actiivty_zd_fenxiang_weixing).performClick();
		share(list, "16").findViewById(R.id.actiivty_zd_fenxiang_qq).performClick();
		Phone.waitFor(() -> Tencent.sharedToQQ.size() == 2);
		byte[] thumb = ((SendMessageToWX.Req) WXAPIFactory.sentReqs.get(1)).message.thumbData;
		Bitmap icon = BitmapFactory.decodeResource(main.getResources(), R.drawable.icon);
		// With no picture, the WeChat thumbnail comes from R.drawable.icon, checked here by its
		// width.
		assertEquals(icon.getWidth(), BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
		// With no picture, QQ is given no imageUrl at all.
		assertFalse(((Bundle) Tencent.sharedToQQ.get(1)[1]).containsKey("imageUrl"));
	}

	@Test
	public void aCancelledOrUnusableWeiboSignInSharesNothing() throws Exception {
		XListView list = feed("0");
		share(list, "13").findViewById(R.id.actiivty_zd_fenxiang_xlweibo).performClick();
		main.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
		// An expires_in of "0" counts as a failed sign-in, so no token is kept and nothing is
		// shared.
		main.onActivityResult(1, Activity.RESULT_OK, weiboAnswer("0"));
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, WeiboShareSDK.sentRequests.size());
		assertEquals("", AccessTokenKeeper.readAccessToken(main).getToken());
	}

	/**
	 * Lets the pending layout start its work, then waits until the background work started so far has ended
	 * and shown its result (the app's AsyncTasks run one at a time).
	 */
	private static void settle() throws Exception {
		// Runs the main-thread work already queued, which may start more AsyncTasks.
		shadowOf(Looper.getMainLooper()).idle();
		boolean[] done = new boolean[1];
		// The empty task queues behind those tasks on the serial executor, so its onPostExecute is
		// posted after theirs.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				return null;
			}

			@Override
			protected void onPostExecute(Void none) {
				done[0] = true;
			}
		}.execute();
		Phone.waitFor(() -> done[0]);
	}

	/** The feed of this type once it shows jokes, from the pages the pager holds. */
	private XListView feed(String type) throws Exception {
		XListView[] found = new XListView[1];
		// Polls until a pager child with the wanted type has jokes; only pages the pager holds are
		// searched.
		Phone.waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				XListView list = (XListView) pager.getChildAt(i).findViewById(R.id.fragment_joke_ListView);
				if (list.getAdapter() != null && FirstLaunchTest.jokes(list).getCount() > 0
						&& type.equals(FirstLaunchTest.jokes(list).getItem(0).optString("jokeType"))) {
					found[0] = list;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	private static List<String> ids(XListView list) {
		List<String> ids = new ArrayList<String>();
		// jokeIds in adapter order, for example 14 to 5 for 别逗's first page; optString gives ""
		// when a joke has no jokeId.
		for (int i = 0; i < FirstLaunchTest.jokes(list).getCount(); i++) {
			ids.add(FirstLaunchTest.jokes(list).getItem(i).optString("jokeId"));
		}
		return ids;
	}

	/** The shown row of this joke. */
	private static View row(XListView list, String jokeId) throws Exception {
		// List positions count the XListView header, so it is added to the adapter index.
		int position = ids(list).indexOf(jokeId) + list.getHeaderViewsCount();
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			// Scrolls the row into view and waits for a layout that shows it; rows already shown
			// are not moved.
			list.setSelection(position);
			Phone.waitFor(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
		}
		// Children are numbered from the first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static Dialog share(XListView list, String jokeId) throws Exception {
		row(list, jokeId).findViewById(R.id.item_jokefragment_share_Linear).performClick();
		// The share tap opens the dialog, so the latest one is it.
		return ShadowDialog.getLatestDialog();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int icon(View root, int id) {
		// The resource id the drawable was made from, so it can be compared with R.drawable
		// values.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static Bitmap picture(View row) {
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.item_jokefragment_image)).getDrawable()).getBitmap();
	}

	private static String gifPage(View row) {
		// The HTML last given to the GIF's WebView.
		return shadowOf((WebView) row.findViewById(R.id.item_jokefragment_gif)).getLastLoadDataWithBaseURL().data;
	}

	private int[] tabIcons() {
		int[] icons = new int[tabs.getChildCount()];
		for (int i = 0; i < icons.length; i++) {
			// Each tab's state shows in its button's background resource.
			icons[i] = shadowOf(tabs.getChildAt(i).getBackground()).getCreatedFromResId();
		}
		return icons;
	}

	/** Where the indicator's last move ends. */
	private float indicatorX() {
		Animation move = main.findViewById(R.id.navImageViewIndicatorOrder).getAnimation();
		// initialize with zero sizes only matters for relative values; the end translation is read
		// in pixels.
		move.initialize(0, 0, 0, 0);
		move.setStartTime(0);
		Transformation t = new Transformation();
		// Asking at time equal to the duration, with start 0, gives the end of the move, for
		// example 80 on tab 1.
		move.getTransformation(move.getDuration(), t);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	private static int headerHeight(XListView list) {
		// The header content's parent holds the height: 0 when collapsed, 60 while refreshing.
		return ((View) list.findViewById(R.id.xlistview_header_content).getParent()).getLayoutParams().height;
	}

	private int requests(String part) {
		int n = 0;
		// Counts logged requests containing part, so a part ending in & such as pageNo=1& does not
		// match pageNo=10.
		for (String r : phone.server.requests()) {
			if (r.contains(part)) {
				n++;
			}
		}
		return n;
	}

	/** A finger from the middle of the view by (dx, dy) in ten moves; held still before lifting when hold. */
	private void drag(View on, float dx, float dy, boolean hold) {
		int[] at = new int[2];
		on.getLocationInWindow(at);
		float x = at[0] + on.getWidth() / 2f;
		// A third of the height, so the touch lands on a row and not on the header or footer.
		float y = at[1] + on.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		// Sent through the activity, so the view under the point receives the event as a real
		// touch would.
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 20 ms apart: a dx of -200 moves 20 px per step over 200 ms.
			t += 20;
			main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		if (hold) {
			// A last move at the same point a second later brings the velocity to zero, so the
			// view does not fling.
			t += 1000;
			main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		}
		// The lift reuses the last time and the end point.
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Drags the list up until its end shows and it stops there, which asks for more. */
	private void scrollToEnd(XListView list) throws Exception {
		for (int i = 0; i < 20; i++) {
			// Each held drag of 250 px upward moves the list without a fling; the list needs to
			// stop at its end to load more.
			drag(list, 0, -250, true);
			// The progress bar shows only while a load more runs.
			if (list.findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.VISIBLE) {
				return;
			}
			Phone.waitFor(() -> true);
		}
		// Twenty drags with no load more fail the test.
		throw new AssertionError("no load more");
	}

	/** A tap on a tab, then the frames in which its page comes in. */
	private void tab(int index) {
		tabs.getChildAt(index).performClick();
		frames();
	}

	/** Plays the display for 640 ms: the frames in which the pager settles on its page. */
	private void frames() {
		View decor = main.getWindow().getDecorView();
		// An off-screen canvas the size of the window, so the drawing can run without a display.
		Canvas screen = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 40; i++) {
			// Each step advances the clock 16 ms and draws, which lets the pager's scroll
			// animation move: 40 × 16 = 640 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(screen);
		}
	}

	/** Drags the list down, back to its top and on until it refreshes. */
	private void pullToRefresh(XListView list) throws Exception {
		TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
		for (int i = 0; i < 20; i++) {
			// Pulls 250 px down each time, held still so the pull is not read as a fling.
			drag(list, 0, 250, true);
			// This hint text shows once the refresh has started.
			if (hint.getText().toString().equals("正在加载...")) {
				return;
			}
			Phone.waitFor(() -> true);
		}
		throw new AssertionError("no refresh");
	}

	/**
	 * The extras a Weibo sign-in result carries; an expires_in of "3600" is accepted and "0" is
	 * refused.
	 */
	private static Intent weiboAnswer(String expiresIn) {
		Intent answer = new Intent();
		answer.putExtra("access_token", "tok");
		answer.putExtra("uid", "1404");
		answer.putExtra("expires_in", expiresIn);
		return answer;
	}
}
