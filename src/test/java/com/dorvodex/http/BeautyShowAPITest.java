/*
 * Exercises BeautyShowAPI's requests against the server the test build starts: paging by start and
 * range, keyword filtering, dropping malformed entries, a counter update and the model query.
 * Replies come through loopj callbacks posted to the main looper. Each call is made blocking by
 * setting an AtomicReference in the callback and idling the looper in await until it is set. page
 * builds the RequestParams, and every image test reads through it.
 */
package com.dorvodex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvodex.Imp.ImageInfoAsyncHttpResponse;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import me.dorvodex.bean.BeautyPerson;
import me.dorvodex.bean.ImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BeautyShowAPI against the stand-in server (stubs/server), which the test build starts. */
@RunWith(RobolectricTestRunner.class)
public class BeautyShowAPITest {

	/** Idles the main looper, where loopj delivers, until the reference is set. */
	public static <T> T await(AtomicReference<T> ref) throws InterruptedException {
		// Waits at most 20 seconds, and the 5 ms sleep lets the HTTP thread post its reply between
		// idles. If nothing arrives, the assertion fails with its message instead of hanging.
		long end = System.currentTimeMillis() + 20000;
		while (ref.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertNotNull("no answer from the stand-in server", ref.get());
		return ref.get();
	}

	static List<ImageInfo> page(int start, int range, String keyword) throws InterruptedException {
		RequestParams params = new RequestParams();
		params.add("start", String.valueOf(start));
		params.add("range", String.valueOf(range));
		// A null keyword leaves the parameter out, so the request is unfiltered.
		if (keyword != null) {
			params.add("keyword", keyword);
		}
		final AtomicReference<List<ImageInfo>> result = new AtomicReference<List<ImageInfo>>();
		BeautyShowAPI.getImageInfo(params, new ImageInfoAsyncHttpResponse() {
			@Override
			public void onSuccess(List<ImageInfo> imageInfos) {
				result.set(imageInfos);
			}

			// Failures are ignored, so a failed request shows up only as await's timeout
			// assertion.
			@Override
			public void onFailed(String msg) {
			}
		});
		return await(result);
	}

	@Test
	public void pagesContinueWhereTheyStopped() throws Exception {
		List<ImageInfo> first = page(0, 8, null);
		// Start 8 with range 8 must begin at the ninth item, p09.jpg, right after the first page's
		// eight.
		List<ImageInfo> second = page(8, 8, null);
		assertEquals(8, first.size());
		assertEquals(8, second.size());
		assertEquals("p01.jpg", first.get(0).getImageSmallUrl());
		assertEquals("校花图集 1", first.get(0).getImageTitle());
		assertEquals("p09.jpg", second.get(0).getImageSmallUrl());
	}

	@Test
	public void keywordPageEndsShort() throws Exception {
		// Only three gif entries exist after offset 8, so the page comes back shorter than the
		// range of 8.
		List<ImageInfo> last = page(8, 8, "gif");
		assertEquals(3, last.size());
		for (ImageInfo info : last) {
			assertEquals("gif", info.getMimeType());
		}
	}

	@Test
	public void elementMissingAKeyIsDroppedAndTheRestArrive() throws Exception {
		// The server sends three entries for this word; the third has no date.
		List<ImageInfo> infos = page(0, 8, "旧照");
		assertEquals(2, infos.size());
		assertEquals("p06.png", infos.get(0).getImageSmallUrl());
		assertEquals("p07.jpg", infos.get(1).getImageSmallUrl());
	}

	@Test
	public void updateNumberChangesTheNextRead() throws Exception {
		// Reads the use count of the first 火车 entry, which updateNumber on p09.jpg is expected to
		// raise by one.
		int before = page(0, 8, "火车").get(0).getUseNumber();
		BeautyShowAPI.updateNumber("p09.jpg", "use");
		// The call reports nothing, so read until the count moves.
		long end = System.currentTimeMillis() + 20000;
		int after = before;
		// Each pass makes a full page request, so the loop also waits out the HTTP round trip. If
		// the count never moves within 20 seconds, the equality check fails.
		while (after == before && System.currentTimeMillis() < end) {
			after = page(0, 8, "火车").get(0).getUseNumber();
		}
		assertEquals(before + 1, after);
	}

	@Test
	public void motoInfoReachesOnSuccessAsBeautyPersons() throws Exception {
		final AtomicReference<Object> result = new AtomicReference<Object>();
		BeautyShowAPI.getMotoInfo(8, 8, "维多", new BeautyShowHttpResponseResult() {
			@Override
			public void onSuccess(Object obj) {
				// The base class's onSuccess runs before the list is captured.
				super.onSuccess(obj);
				result.set(obj);
			}
		});
		@SuppressWarnings("unchecked")
		List<BeautyPerson> persons = (List<BeautyPerson>) await(result);
		assertEquals(3, persons.size());
		BeautyPerson person = persons.get(0);
		assertEquals("维多 09", person.getName());
		assertTrue(person.getSmallPic().endsWith("/thumbnail/m09.png"));
	}
}
