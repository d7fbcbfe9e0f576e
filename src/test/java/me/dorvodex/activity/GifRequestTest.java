/*
 * Checks that a GifActivity.GifRequest, added to a real Volley queue, hands its listener a GifData
 * carrying the requested url and exactly the bytes that url serves, and that this happens on the
 * main looper. The expected bytes are fetched directly first. The request then runs while the test
 * idles the Robolectric main looper, which lets Volley's delivery reach the listener.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GifRequestTest {

	@Test
	public void gifRequestDeliversBodyAndUrlOnTheMainThread() throws Exception {
		String url = "http://animations.example/thumbnail/g01.gif";
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		// Reading the url outside Volley gives the reference bytes that the delivered body must
		// match byte for byte.
		try (InputStream in = new URL(url).openStream()) {
			in.transferTo(served);
		}
		final AtomicReference<GifActivity.GifData> delivered = new AtomicReference<GifActivity.GifData>();
		final AtomicBoolean onMain = new AtomicBoolean();
		GifActivity activity = new GifActivity();
		Volley.newRequestQueue(RuntimeEnvironment.getApplication()).add(
				activity.new GifRequest(url, new Response.Listener<GifActivity.GifData>() {
					@Override
					public void onResponse(GifActivity.GifData response) {
						onMain.set(Looper.myLooper() == Looper.getMainLooper());
						delivered.set(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// An error response fails the test through the thrown AssertionError
						// instead of leaving the wait loop to run out.
						throw new AssertionError(error);
					}
				}, null, null, null));
		// Volley fetches on its own threads, so the test polls for up to 30 seconds. Each pass
		// idles the main looper so that responses posted there are delivered, then sleeps 5 ms to
		// let the network thread progress.
		long end = System.currentTimeMillis() + 30000;
		while (delivered.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		// assertNotNull comes first so that a timeout fails here and not as a NullPointerException
		// in the checks below.
		assertNotNull(delivered.get());
		assertTrue(onMain.get());
		assertEquals(url, delivered.get().url);
		assertArrayEquals(served.toByteArray(), delivered.get().data);
	}
}
