/*
 * Drives ReviewActivity from the joke feed with Robolectric in native graphics mode, so decoded
 * bitmaps have real pixels that can be compared. Each test gets its own Phone. Other users and
 * their comments are added by calling the server directly over HTTP through user, comment and
 * call. The app's own traffic is checked against the server's request log through count. The
 * detail is reached through open, which launches the app on first use via feedRow, scrolls to the
 * joke's row, clicks it and waits until comments or the empty note show.
 */
package com.gartavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartavik.activity.adapter.JokeFragmentAdapter;
import com.gartavik.activity.adapter.ReviewAdapter;
import com.gartavik.activity.application.ZDApplciation;
import com.gartavik.activity.sqlite.dao.CommentDao;
import com.gartavik.activity.sqlite.dao.JokeDao;
import com.gartavik.activity.sqlite.vo.CommentVo;
import com.gartavik.activity.view.XListView;
import com.gartavik.server.Phone;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * The joke detail (ReviewActivity) opened from the feed, against the server stand-in: the joke and
 * its paged comments, posting a comment, liking a comment, and the detail's own actions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewTest {

	private Phone phone;
	/**
	 * Set lazily by feedRow on its first call and reused for later rows, tab switches and back();
	 * back() relies on it being set, which holds because a detail is only opened through feedRow.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		// These static lists keep what earlier tests sent, so they are emptied so that index 0 is
		// this test's first request.
		WXAPIFactory.sentReqs.clear();
		WeiboShareSDK.sentRequests.clear();
		Tencent.sharedToQQ.clear();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	/** Job 1: the joke, its counts, page 1 of its comments (newest first), then load more. */
	@Test
	public void detailShowsJokeAndPagesItsComments() throws Exception {
		// User a has a nickname and the numbered avatar 5; user b has an empty nickname and an
		// uploaded picture path.
		String a = user("111", "小红", "5");
		String b = user("222", "", "/img/b14.png");
		comment("111", a, "14", "评论1");
		comment("222", b, "14", "评论2");
		comment("111", a, "14", "评论3");
		comment("222", b, "14", "评论4");
		final ReviewActivity review = open("14", R.id.item_jokefragment_say_Linear);

		assertEquals(1, count("lookJoke?.*&jokeId=14"));
		assertEquals("周末在家大扫除，这是我扫出来的成果。", text(review, R.id.item_jokefragment_title));
		// The like, step and comment counts of joke 14; the comment count equals the four comments
		// posted above.
		assertEquals(Arrays.asList("45", "2", "4"), Arrays.asList(text(review, R.id.item_jokefragment_zan),
				text(review, R.id.item_jokefragment_cai), text(review, R.id.item_jokefragment_say)));
		// The page size is 3, so of the four comments page 1 holds 评论4, 评论3 and 评论2, newest first;
		// b's empty nickname makes its rows show its uid instead.
		assertEquals(Arrays.asList(b + "|评论4|0", "小红|评论3|0", b + "|评论2|0"), shown(review));
		assertTrue(review.findViewById(R.id.item_jokefragment_title).getGlobalVisibleRect(new Rect())); // opens at the joke's top
		// The time is matched only by shape: a four-digit year, month, day, hour and minute, with
		// no seconds.
		assertTrue(text(rowViews(review).get(0), R.id.item_review_Time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		// a numbered avatar is the app's own head picture (head6 for "5"), an uploaded one comes from baseUrl
		Bitmap head6 = BitmapFactory.decodeResource(review.getResources(), R.drawable.head6);
		Bitmap shown = ((BitmapDrawable) avatar(rowViews(review).get(1))).getBitmap();
		// Row 1 is 小红's comment; the centre of its shown bitmap is compared with head6's pixel at
		// 48,48, so the check does not depend on the shown size.
		assertEquals(head6.getPixel(48, 48), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		// b's uploaded avatar is fetched from the server, so row 0 is checked only after the image
		// loader has set its rounded drawable.
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return avatar(rowViews(review).get(0)) instanceof RoundedBitmapDisplayer.RoundedDrawable;
			}
		});

		// Clicking the list footer requests page 2, whose only entry 评论1 is appended below the
		// first three.
		review.findViewById(R.id.xlistview_footer_content).performClick();
		waitRows(review, 4);
		assertEquals(Arrays.asList(b + "|评论4|0", "小红|评论3|0", b + "|评论2|0", "小红|评论1|0"), shown(review));
		assertEquals(1, count("getHomeReviewList?.*&jokeId=14&pageNo=2&pageSize=3"));
	}

	/** Job 2: an empty box sends nothing; a comment is posted, counted, kept, listed on top, and the feed told. */
	@Test
	public void postingAComment() throws Exception {
		ReviewActivity review = open("13", R.id.item_jokefragment_say_Linear);
		assertEquals("暂无评论", text(review, R.id.activit_review_text_nulllist));
		final int[] told = new int[1];
		// The application hands out the feed fragment it registered; an observer on that
		// fragment's adapter counts every change notification the post causes.
		Fragment registered = (Fragment) ((ZDApplciation) review.getApplication()).getJokeInterf();
		FirstLaunchTest.jokes((XListView) registered.getView().findViewById(R.id.fragment_joke_ListView))
				.registerDataSetObserver(new DataSetObserver() {
					public void onChanged() {
						told[0]++;
					}
				});

		// Submitting while the box is still empty must send nothing, which the single setComment
		// counted below confirms.
		review.findViewById(R.id.activity_review_submit).performClick();
		EditText box = (EditText) review.findViewById(R.id.activity_review_edit);
		box.setText("哈哈 太逗了");
		review.findViewById(R.id.activity_review_submit).performClick();
		waitToast("评论成功!");
		waitRows(review, 1);

		// Here the space is %20, while this test's own calls through URLEncoder encode a space as
		// a plus sign.
		assertEquals(1, count("setComment?.*&jokeId=13&content=%E5%93%88%E5%93%88%20%E5%A4%AA%E9%80%97%E4%BA%86"));
		assertEquals(1, count("setComment?.*"));
		assertEquals("1", text(review, R.id.item_jokefragment_say));
		assertEquals("", box.getText().toString());
		List<CommentVo> mine = CommentDao.app_selectAll(review);
		assertEquals(1, mine.size());
		assertEquals("13", mine.get(0).getJokeId());
		assertEquals("哈哈 太逗了", mine.get(0).getJokeMyComment());
		assertEquals("13", new JSONObject(mine.get(0).getJokeJsonStr()).getString("jokeId"));
		// Two fetches of page 1 are expected: the one when the detail opened and one more after
		// posting.
		assertEquals(2, count("getHomeReviewList?.*&jokeId=13&pageNo=1&pageSize=3"));
		assertEquals("哈哈 太逗了", reviews("13").getJSONObject(0).getString("reviewContent"));
		String uid = ((ZDApplciation) review.getApplication()).getLoginBean().getUserId();
		// The new row's name is expected to be the logged-in user's uid.
		assertEquals(Arrays.asList(uid + "|哈哈 太逗了|0"), shown(review));
		assertEquals(View.GONE, review.findViewById(R.id.activit_review_text_nulllist).getVisibility());
		assertTrue(told[0] > 0);
		// back on the feed its row counts the own comment as well, and so does the detail opened again
		back(review);
		// After back() the feed row for joke 13 must also count the posted comment.
		assertEquals("1", text(feedRow("13"), R.id.item_jokefragment_say));
		assertEquals("1", text(open("13", R.id.item_jokefragment_say_Linear), R.id.item_jokefragment_say));
	}

	/** Job 2's failure paths: the server refuses a blank comment, and no answer at all; both say 评论失败. */
	@Test
	public void refusedPostSaysCommentFailed() throws Exception {
		ReviewActivity review = open("13", R.id.item_jokefragment_say_Linear);
		EditText box = (EditText) review.findViewById(R.id.activity_review_edit);
		// A box of only spaces is still sent; the server's refusal must end in the failure toast,
		// and the count confirms one request went out.
		box.setText("   ");
		review.findViewById(R.id.activity_review_submit).performClick();
		waitToast("评论失败!");
		assertEquals(1, count("setComment?.*"));

		// Clearing the last toast keeps the next wait from passing on the earlier 评论失败!.
		ShadowToast.reset();
		// With the server stopped, the second post gets no answer at all.
		phone.server.stop();
		box.setText("好笑");
		review.findViewById(R.id.activity_review_submit).performClick();
		waitToast("评论失败!");

		assertEquals("0", text(review, R.id.item_jokefragment_say));
		// After a failure, the text stays in the box and nothing is stored in the local comment
		// table.
		assertEquals("好笑", box.getText().toString());
		assertTrue(CommentDao.app_selectAll(review).isEmpty());
		assertEquals(View.VISIBLE, review.findViewById(R.id.activit_review_text_nulllist).getVisibility());
	}

	/**
	 * Job 3: liking a comment raises the server's count and the row shows the pressed icon and one more; a
	 * second like is refused and changes nothing; the pressed icon stays with its comment.
	 */
	@Test
	public void commentLikeIsOnceAndStaysWithItsComment() throws Exception {
		comment("111", user("111", "小红", "5"), "14", "评论1");
		ReviewActivity review = open("14", R.id.item_jokefragment_say_Linear);
		// Tapping the like icon of the only comment row sends the like.
		rowViews(review).get(0).findViewById(R.id.item_review_zanimg).performClick();
		waitToast("点赞成功!");
		assertEquals(R.drawable.zan_press, zanIcon(rowViews(review).get(0)));
		ShadowToast.reset();
		rowViews(review).get(0).findViewById(R.id.item_review_zanimg).performClick();
		// The second tap may start an AsyncTask; settle waits for it, so the missing toast and the
		// unchanged server count are checked only after it has run.
		settle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("1", reviews("14").getJSONObject(0).getString("reviewSupportNum"));
		assertEquals(Arrays.asList("小红|评论1|1"), shown(review));

		// a new comment lands on top, in the row that showed the liked one
		((EditText) review.findViewById(R.id.activity_review_edit)).setText("我也来");
		review.findViewById(R.id.activity_review_submit).performClick();
		waitRows(review, 2);
		assertEquals("我也来", text(rowViews(review).get(0), R.id.item_review_content));
		// The pressed icon must not stay on the reused view: the new comment shows zan_normal,
		// while the liked one keeps zan_press in the next row.
		assertEquals(R.drawable.zan_normal, zanIcon(rowViews(review).get(0)));
		assertEquals(R.drawable.zan_press, zanIcon(rowViews(review).get(1)));
	}

	/** Job 4: like, step, collect, copy and share on the detail; the picture goes to a viewer. */
	@Test
	public void detailActions() throws Exception {
		// Opening by the picture sends one lookJoke for joke 14.
		final ReviewActivity review = open("14", R.id.item_jokefragment_image);
		assertEquals(1, count("lookJoke?.*&jokeId=14"));

		review.findViewById(R.id.item_jokefragment_zan_Linear).performClick();
		waitToast("点赞成功!");
		// Joke 14 showed 45 likes, so one like gives 46 on the server and on screen; its 2 steps
		// likewise become 3.
		assertEquals(46, phone.server.count("14", "zan"));
		assertEquals("46", text(review, R.id.item_jokefragment_zan));
		review.findViewById(R.id.item_jokefragment_cai_Linear).performClick();
		waitToast("踩一脚成功!");
		assertEquals(3, phone.server.count("14", "cai"));
		assertEquals("3", text(review, R.id.item_jokefragment_cai));

		Dialog share = share(review);
		// Before collecting, the dialog's collect label reads 收藏.
		assertEquals("收藏", text(share.getWindow().getDecorView(), R.id.actiivty_zd_fenxiang_new_shouc_text));
		share.findViewById(R.id.actiivty_zd_fenxiang_shouc).performClick();
		// 已收藏 is shown at once with the local save, while 收藏成功! arrives only with the server's
		// answer to collectBack.
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(JokeDao.isExist(review, "14"));
		waitToast("收藏成功!");
		assertEquals(1, count("collectBack?.*&jokeId=14"));

		share(review).findViewById(R.id.actiivty_zd_fenxiang_fuzi).performClick();
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager clip = (ClipboardManager) review.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the title followed by the full picture URL, built from the server's
		// base URL plus files/img/b14.png.
		assertEquals("周末在家大扫除，这是我扫出来的成果。" + phone.server.url() + "files/img/b14.png",
				clip.getPrimaryClip().getItemAt(0).getText().toString());

		share(review).findViewById(R.id.actiivty_zd_fenxiang_weixing).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentReqs.get(0);
		// The weixing button sends to a chat (WXSceneSession), with the share page URL carrying
		// the joke id and the title as description.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(phone.server.url() + "android/zd/share.do?id=14", req.message.mediaObject.webpageUrl);
		assertEquals("周末在家大扫除，这是我扫出来的成果。", req.message.description);

		final ImageView picture = (ImageView) review.findViewById(R.id.item_jokefragment_image);
		// The picture gets its click listener only once it is loaded, so the test waits before
		// clicking.
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return picture.hasOnClickListeners();
			}
		});
		picture.performClick();
		Intent view = shadowOf(review.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		// The viewer intent points at the downloaded copy in the zhendou folder, which must exist
		// as a file.
		assertTrue(view.getData().getPath().endsWith("/zhendou/b14.png"));
		assertTrue(new File(view.getData().getPath()).isFile());
	}

	/** Job 1's display rules: text, picture or GIF by contentType; opening by the row sends no lookJoke. */
	@Test
	public void detailShowsEachContentType() throws Exception {
		ReviewActivity plain = open("13", 0);
		assertEquals(0, count("lookJoke?.*"));
		assertEquals("我跟镜子里的自己比赛瞪眼，输了。", text(plain, R.id.item_jokefragment_title));
		// Joke 13 is text only: the picture and GIF views are hidden, and the empty comment list
		// gives way to the 暂无评论 note.
		assertEquals(View.GONE, plain.findViewById(R.id.item_jokefragment_image).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.item_jokefragment_gif).getVisibility());
		assertEquals("暂无评论", text(plain, R.id.activit_review_text_nulllist));
		assertEquals(View.GONE, plain.findViewById(R.id.activity_review_listView).getVisibility());

		final ReviewActivity picture = open("18", R.id.item_jokefragment_image);
		// Joke 18 is picture only, so its title view is hidden.
		assertEquals(View.GONE, picture.findViewById(R.id.item_jokefragment_title).getVisibility());
		assertEquals(View.VISIBLE, picture.findViewById(R.id.item_jokefragment_image).getVisibility());
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return picture.findViewById(R.id.item_jokefragment_image).hasOnClickListeners();
			}
		});

		// Switching to the tab at index 2 lets feedRow find joke 21's row in that tab's list.
		tab(main.getWindow().getDecorView(), 2);
		final ReviewActivity gif = open("21", R.id.item_jokefragment_say_Linear);
		assertEquals("这只小狗一看见我就开始转圈，转得比我还晕。", text(gif, R.id.item_jokefragment_title));
		assertEquals(View.VISIBLE, gif.findViewById(R.id.item_jokefragment_gif).getVisibility());
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The GIF's progress bar is hidden once the GIF is ready, so the page is read only
				// after that.
				return gif.findViewById(R.id.item_jokefragment_gifprobressb).getVisibility() == View.GONE;
			}
		});
		WebView web = (WebView) gif.findViewById(R.id.item_jokefragment_gif);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("file:///android_asset/gifffer.js"));
		String path = page.replaceAll("(?s).*data-gifffer='file://([^']*)'.*", "$1");
		assertTrue(path, path.endsWith("/zhendou/t21.gif") && new File(path).isFile());
		assertEquals(Arrays.asList("汪星人|看晕了。|4"), shown(gif));
	}

	/** Job 4's rules: a refused second like, copy and shares of a picture-only joke, uncollect, the feed agreeing. */
	@Test
	public void detailActionRules() throws Exception {
		final ReviewActivity review = open("18", R.id.item_jokefragment_image);
		review.findViewById(R.id.item_jokefragment_zan_Linear).performClick();
		waitToast("点赞成功!");
		ShadowToast.reset();
		review.findViewById(R.id.item_jokefragment_zan_Linear).performClick();
		settle();
		assertNull(ShadowToast.getTextOfLatestToast());
		// Only the first like counts: the server and the screen both stay at 28 after the refused
		// second tap.
		assertEquals(28, phone.server.count("18", "zan"));
		assertEquals("28", text(review, R.id.item_jokefragment_zan));

		share(review).findViewById(R.id.actiivty_zd_fenxiang_fuzi).performClick();
		ClipboardManager clip = (ClipboardManager) review.getSystemService(Context.CLIPBOARD_SERVICE);
		// A picture-only joke copies just the picture URL, with no title in front.
		assertEquals(phone.server.url() + "files/img/j18.png", clip.getPrimaryClip().getItemAt(0).getText().toString());

		share(review).findViewById(R.id.actiivty_zd_fenxiang_friend_quan).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentReqs.get(0);
		// The friend_quan button targets the timeline, and the picture-only joke is shared with
		// fixed title and description texts.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("真逗", req.message.title);
		assertEquals("爆笑始于真逗", req.message.description);

		share(review).findViewById(R.id.actiivty_zd_fenxiang_qq).performClick();
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Tencent.sharedToQQ.size() == 1;
			}
		});
		// Each recorded QQ share is an array whose entry 1 is the Bundle of share parameters.
		Bundle qq = (Bundle) Tencent.sharedToQQ.get(0)[1];
		assertEquals(phone.server.url() + "android/zd/share.do?id=18", qq.getString("targetUrl"));
		assertEquals(phone.server.url() + "files/img/j18.png", qq.getString("imageUrl"));
		assertEquals("爆笑始于真逗", qq.getString("summary"));

		share(review).findViewById(R.id.actiivty_zd_fenxiang_xlweibo).performClick();
		// A cancelled result handed straight to onActivityResult must show 取消授权 and send no
		// request.
		review.onActivityResult(1, Activity.RESULT_CANCELED, new Intent());
		assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
		assertTrue(WeiboShareSDK.sentRequests.isEmpty());
		share(review).findViewById(R.id.actiivty_zd_fenxiang_xlweibo).performClick();
		// An OK result carrying a token, uid and expiry authorizes; the share request then goes
		// out with the share page URL.
		review.onActivityResult(1, Activity.RESULT_OK, new Intent()
				.putExtra("access_token", "t").putExtra("uid", "9").putExtra("expires_in", "3600"));
		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		SendMessageToWeiboRequest weibo = (SendMessageToWeiboRequest) WeiboShareSDK.sentRequests.get(0)[1];
		assertEquals(phone.server.url() + "android/zd/share.do?id=18", weibo.message.mediaObject.actionUrl);
		assertEquals("爆笑始于真逗", weibo.message.mediaObject.description);

		share(review).findViewById(R.id.actiivty_zd_fenxiang_shouc).performClick();
		waitToast("收藏成功!");
		Dialog again = share(review);
		assertEquals("取消收藏", text(again.getWindow().getDecorView(), R.id.actiivty_zd_fenxiang_new_shouc_text));
		// Tapping collect on a collected joke uncollects it locally; the single collectBack
		// counted below means uncollecting sends no collectBack.
		again.findViewById(R.id.actiivty_zd_fenxiang_shouc).performClick();
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(JokeDao.isExist(review, "18"));
		assertEquals(1, count("collectBack?.*"));
		back(review);
		// Back on the feed, joke 18's row shows the same 28 likes as the detail.
		assertEquals("28", text(feedRow("18"), R.id.item_jokefragment_zan));
	}

	/** Taps the feed tab at this index (0 别逗 .. 3 漫逗). */
	private static boolean tab(View root, int index) {
		// Searches depth first for the first RadioGroup and clicks its child at index;
		// performClick's true result stops the search.
		if (root instanceof RadioGroup) {
			return ((RadioGroup) root).getChildAt(index).performClick();
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (tab(((ViewGroup) root).getChildAt(i), index)) {
				return true;
			}
		}
		return false;
	}

	/** Opens the share dialog of the detail. */
	private static Dialog share(ReviewActivity review) {
		// The dialog is read back as the latest one Robolectric saw, so this must run right after
		// the click that shows it.
		review.findViewById(R.id.item_jokefragment_share_Linear).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Opens the detail of a joke from its row in the feed, by the row's view with this id (0: the row). */
	private ReviewActivity open(final String jokeId, int viewId) throws Exception {
		View row = feedRow(jokeId);
		(viewId == 0 ? row : row.findViewById(viewId)).performClick();
		// phone.follow() gives the activity the click started; the wait ends when the comment
		// adapter has rows or the empty note shows, so jokes with and without comments both
		// return.
		final ReviewActivity review = (ReviewActivity) phone.follow();
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(review).getCount() > 0
						|| review.findViewById(R.id.activit_review_text_nulllist).getVisibility() == View.VISIBLE;
			}
		});
		return review;
	}

	/** Back from the detail to the feed: its button, and the main screen paused and resumed as Android does. */
	private void back(ReviewActivity review) {
		// The main activity underneath gets its callbacks only when they are called here, in
		// Android's order of pause, stop, restart, start and resume, so the feed's onResume runs
		// as on a real return.
		review.findViewById(R.id.activity_review_layout_heightbut).performClick();
		Instrumentation android = ShadowInstrumentation.getInstrumentation();
		android.callActivityOnPause(main);
		android.callActivityOnStop(main);
		android.callActivityOnRestart(main);
		android.callActivityOnStart(main);
		android.callActivityOnResume(main);
	}

	/** The feed's shown row for a joke, scrolled into sight (the app is launched first if needed). */
	private View feedRow(final String jokeId) throws Exception {
		// main is created once per test; later calls reuse the same main screen.
		if (main == null) {
			main = phone.firstLaunch();
		}
		final View[] row = new View[1];
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Searched again on every check, since row() may at first only scroll the list and
				// return null.
				row[0] = row(main.getWindow().getDecorView(), jokeId);
				return row[0] != null;
			}
		});
		return row[0];
	}

	/** The shown row of this joke below root; null until it shows (its list is scrolled to it first). */
	private static View row(View root, String jokeId) {
		// Only the feed's joke list is searched for the joke; any other view is just walked for
		// its children.
		if (root instanceof XListView && root.getId() == R.id.fragment_joke_ListView) {
			XListView list = (XListView) root;
			JokeFragmentAdapter feed = FirstLaunchTest.jokes(list);
			for (int i = 0; i < feed.getCount(); i++) {
				if (jokeId.equals(feed.getItem(i).optString("jokeId"))) {
					// Adapter index plus header count gives the list position: index 5 with one
					// header is position 6, and with positions 0 to 4 visible the list is scrolled
					// and null returned until the row is laid out.
					int position = i + list.getHeaderViewsCount();
					if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
						list.setSelection(position);
						return null;
					}
					// Children are numbered from the first visible position, so position 6 with
					// first visible 3 is child 3.
					return list.getChildAt(position - list.getFirstVisiblePosition());
				}
			}
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = row(((ViewGroup) root).getChildAt(i), jokeId);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Unlike FirstLaunchTest.jokes, this casts to HeaderViewListAdapter without checking, so it
	 * expects the comment list's adapter to be wrapped.
	 */
	private static ReviewAdapter rows(Activity review) {
		ListAdapter adapter = ((XListView) review.findViewById(R.id.activity_review_listView)).getAdapter();
		return (ReviewAdapter) ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	/** The comment rows the list shows. */
	private static List<View> rowViews(Activity review) {
		XListView list = (XListView) review.findViewById(R.id.activity_review_listView);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Header and footer children lack item_review_content, so only comment rows are kept,
			// in screen order.
			if (list.getChildAt(i).findViewById(R.id.item_review_content) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	/** Each comment row shown, as "name|text|likes". */
	private static List<String> shown(Activity review) {
		List<String> out = new ArrayList<String>();
		for (View row : rowViews(review)) {
			// For example, 小红|评论3|0 is 小红's comment with no likes.
			out.add(text(row, R.id.item_review_Title) + "|" + text(row, R.id.item_review_content) + "|"
					+ text(row, R.id.item_review_zan));
		}
		return out;
	}

	private static int zanIcon(View row) {
		// Reads the drawable resource the icon was created from, for example zan_press after a
		// like.
		return shadowOf(((ImageView) row.findViewById(R.id.item_review_zanimg)).getDrawable()).getCreatedFromResId();
	}

	private static Drawable avatar(View row) {
		return ((ImageView) row.findViewById(R.id.item_review_head_image)).getDrawable();
	}

	private static String text(Activity a, int id) {
		// Searches the whole window, so ids inside the list header are found too.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void waitRows(final Activity review, final int n) throws Exception {
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both must reach n, because the adapter count can be ahead of the rows actually
				// laid out.
				return rows(review).getCount() == n && rowViews(review).size() == n;
			}
		});
	}

	private static void waitToast(final String text) throws Exception {
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compares only with the latest toast, so an older equal toast still passes; tests
				// reset ShadowToast where that matters.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for the AsyncTasks started so far to finish, answers included (they run one after another). */
	private static void settle() throws Exception {
		final boolean[] done = new boolean[1];
		// execute() queues on AsyncTask's serial executor, so this empty task runs after those
		// already queued, and done is set on the main thread in onPostExecute.
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... none) {
				return null;
			}

			protected void onPostExecute(Void none) {
				done[0] = true;
			}
		}.execute();
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
	}

	/** How many requests the server got that match this pattern ("name?query" regex). */
	private int count(String pattern) {
		int n = 0;
		for (String r : phone.server.requests()) {
			// The '?' is escaped before matching, and String.matches needs the whole request to
			// match; for example, setComment?.* becomes setComment\?.*.
			if (r.matches(pattern.replace("?", "\\?"))) {
				n++;
			}
		}
		return n;
	}

	/** Another user of the server: logs in by imei, with a nickname and avatar if given; its uid. */
	private String user(String imei, String nike, String avatar) throws Exception {
		// Logging in by imei returns the server's userId for that device.
		String uid = call("jokeLogin?imei=" + imei + "&m=&d=&location=&channelId=&net=").getString("userId");
		if (nike != null) {
			call("modifyUserInfo?imei=" + imei + "&uid=" + uid + "&profile=" + avatar + "&nike=" + enc(nike)
					+ "&sex=&birth=&xz=&motto=");
		}
		return uid;
	}

	private void comment(String imei, String uid, String jokeId, String text) throws Exception {
		// The server must answer with flag true, or the test's setup fails here.
		assertEquals("true", call("setComment?imei=" + imei + "&uid=" + uid + "&jokeId=" + jokeId + "&content="
				+ enc(text)).getString("flag"));
	}

	/** The server's comments of a joke, page 1. */
	private JSONArray reviews(String jokeId) throws Exception {
		// Uses imei 111 and the same page size 3 as the app.
		return call("getHomeReviewList?imei=111&jokeId=" + jokeId + "&pageNo=1&pageSize=3").getJSONArray("reviewList");
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private JSONObject call(String nameAndQuery) throws Exception {
		// The first ? becomes .do?, so jokeLogin?imei=1 goes to the base URL plus
		// android/zd/jokeLogin.do?imei=1.
		URL url = new URL(phone.server.url() + "android/zd/" + nameAndQuery.replaceFirst("\\?", ".do?"));
		InputStream in = ((HttpURLConnection) url.openConnection()).getInputStream();
		try {
			// The \A delimiter makes next() return the whole stream as one token.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			in.close();
		}
	}
}
