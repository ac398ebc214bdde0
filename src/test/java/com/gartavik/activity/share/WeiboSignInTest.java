package com.gartavik.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.gartavik.activity.R;
import com.gartavik.server.Phone;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The Weibo sign-in screen: its button authorizes through the SDK stand-in, the answer comes back as
 * the Weibo app gives it (onActivityResult with the SSO request code).
 */
@RunWith(RobolectricTestRunner.class)
public class WeiboSignInTest {

	private static final String CONTENT = "一个笑话";

	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		WeiboShareSDK.sentRequests.clear();
	}

	@After
	public void tearDown() {
		phone.stop();
	}

	@Test
	public void signInKeepsTokenAndSharesTheJoke() throws Exception {
		String url = phone.server.url() + "android/zd/share.do?id=14";
		WBAuthActivity auth = start(url);
		long before = System.currentTimeMillis();
		answer(auth, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok-1").putExtra("uid", "5001")
				.putExtra("expires_in", "3600"));

		assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
		Oauth2AccessToken kept = AccessTokenKeeper.readAccessToken(phone.app);
		assertEquals("tok-1", kept.getToken());
		assertEquals("5001", kept.getUid());
		assertTrue(kept.getExpiresTime() >= before + 3600000L && kept.isSessionValid());
		assertEquals(1, WeiboShareSDK.sentRequests.size());
		assertEquals(auth, WeiboShareSDK.sentRequests.get(0)[0]);
		WebpageObject page = (WebpageObject) ((SendMessageToWeiboRequest) WeiboShareSDK.sentRequests.get(0)[1]).message.mediaObject;
		assertEquals("真逗", page.title);
		assertEquals(CONTENT, page.description);
		assertEquals(url, page.actionUrl);
		assertNotNull(page.thumbData);
	}

	@Test
	public void cancelOrExpiredTokenSharesNothing() throws Exception {
		WBAuthActivity auth = start("u");
		answer(auth, Activity.RESULT_CANCELED, null);
		assertEquals("取消授权", ShadowToast.getTextOfLatestToast());

		auth = start("u"); // a token with no time left, and the code Weibo sent along
		answer(auth, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok-2").putExtra("code", "c-9"));
		assertEquals("授权失败\nObtained the code: c-9", ShadowToast.getTextOfLatestToast());
		assertFalse(AccessTokenKeeper.readAccessToken(phone.app).isSessionValid());
		assertEquals("", AccessTokenKeeper.readAccessToken(phone.app).getToken());
		assertEquals(0, WeiboShareSDK.sentRequests.size());
	}

	/** Opens the screen as a share would and taps its sign-in button. */
	private static WBAuthActivity start(String targetUrl) {
		WBAuthActivity auth = Phone.open(WBAuthActivity.class, new Intent().putExtra("content", CONTENT).putExtra("targetUrl", targetUrl));
		auth.findViewById(R.id.obtain_token_via_signature).performClick();
		return auth;
	}

	/** The Weibo app's answer, as Android hands it back to the screen. */
	private static void answer(WBAuthActivity auth, int resultCode, Intent data) {
		auth.onActivityResult(1, resultCode, data);
	}
}
