/*
 * Shared helpers for the screen tests. start builds and resumes an activity, and waitFor pumps the
 * main looper until a condition holds. server, words and searchPage fetch the same JSON the app
 * fetches, blocking the calling thread, so stills can derive what a grid should list.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts screens and reads the stand-in server directly, to know what a screen should show. */
abstract class SearchScreensBase {

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** Runs the main looper until done holds (answers arrive on other threads). */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before the deadline, so one that already holds returns without
		// idling the looper. Otherwise each 20 ms pause gives background threads time to post
		// their answers.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static JSONObject server(String url) throws Exception {
		return new JSONObject(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	static JSONObject words(String action) throws Exception {
		return server("http://gallery.example/keywords?action=" + action);
	}

	/** The objURLs of one image search page, as NetworkUtils asks for it. */
	static List<String> searchPage(String word, int page) throws Exception {
		// This must match the app's request: 30 results per page, pn as the page number and the
		// word URL-encoded as UTF-8. getString throws if an entry lacks objURL.
		JSONArray data = server("http://images.example/search?rn=30&pn=" + page + "&word="
				+ URLEncoder.encode(word, "UTF-8")).getJSONArray("data");
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < data.length(); i++) {
			urls.add(data.getJSONObject(i).getString("objURL"));
		}
		return urls;
	}

	static List<String> stills(List<String> urls) {
		List<String> stills = new ArrayList<String>();
		for (String url : urls) {
			// The suffix test is case-sensitive and keeps order, so [a.jpg, b.gif, c.GIF] gives
			// [a.jpg, c.GIF].
			if (!url.endsWith(".gif")) {
				stills.add(url);
			}
		}
		return stills;
	}
}
