/*
 * Starts a fresh Phone before each test and stops it after it. Through Phone.firstLaunch, it
 * checks the main screen's joke list against what the server answered and the query the app sent.
 * Its jokes helper is reused by the other test classes to reach a feed's adapter.
 */
package com.gartavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;

import com.gartavik.activity.adapter.JokeFragmentAdapter;
import com.gartavik.activity.view.XListView;
import com.gartavik.server.Phone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * A first install goes through the guide, the version check and the login to the main screen, which
 * shows the first page of jokes of type "0" from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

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
	public void firstLaunchReachesMainWithFirstPageOfType0() throws Exception {
		Activity main = phone.firstLaunch();
		assertTrue(main instanceof MainActivity);
		final XListView list = (XListView) main.findViewById(R.id.fragment_joke_ListView);
		// The adapter may still be empty right after launch, so the count is read only once this
		// wait sees a first row.
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return jokes(list).getCount() > 0;
			}
		});
		JokeFragmentAdapter adapter = jokes(list);
		assertEquals(10, adapter.getCount());
		JSONObject first = (JSONObject) adapter.getItem(0);
		assertEquals("0", first.getString("jokeType"));
		assertEquals("14", first.getString("jokeId"));
		// The logged requests are joined into one string, so the check only needs the first-page,
		// type-0 query to appear somewhere in it.
		assertTrue(phone.server.requests().toString().contains("getJokeList2?imei=" + Phone.IMEI + "&jokeType=0&pageNo=1"));
	}

	/**
	 * A ListView with header or footer views hands out a HeaderViewListAdapter that wraps the
	 * app's adapter, so the wrapper is unwrapped first; casting the wrapper itself would throw.
	 */
	static JokeFragmentAdapter jokes(XListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof android.widget.HeaderViewListAdapter) {
			adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return (JokeFragmentAdapter) adapter;
	}
}
