/*
 * The start: runs the app as a phone would, under Robolectric (its host here), against the server
 * stand-in. A first install launches the launcher activity and follows the app's own flow (guide to its
 * end, version check, login, avatar) to the main screen, then prints that screen's visible texts and
 * writes target/main-screen.png. Run with `mvn -B test -Dtest=StartApp`; not part of the test suite.
 */
package com.gartavik.server;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.gartavik.activity.MainActivity;
import com.gartavik.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Phone phone = new Phone();
		try {
			System.out.println("server stand-in: " + phone.server.url());
			final Activity main = phone.firstLaunch();
			assertTrue(main instanceof MainActivity);
			// The first feed's jokes come from the stand-in; their pictures are then downloaded.
			final ListView feed = (ListView) main.findViewById(R.id.fragment_joke_ListView);
			Phone.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return feed.getCount() > feed.getHeaderViewsCount() + feed.getFooterViewsCount();
				}
			});
			final long settled = System.currentTimeMillis() + 1000;
			Phone.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return System.currentTimeMillis() > settled;
				}
			});
			List<String> texts = new ArrayList<String>();
			Phone.visibleTexts(main.getWindow().getDecorView(), true, texts);
			System.out.println("main screen shows:");
			for (String text : texts) {
				System.out.println("  " + text);
			}
			View decor = main.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/main-screen.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("wrote target/main-screen.png");
		} finally {
			phone.stop();
		}
	}
}
