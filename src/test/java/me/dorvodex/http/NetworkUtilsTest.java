/*
 * Posts a comment for an image through NetworkUtils and then reads that image's comments back.
 * Each answer is awaited through BeautyShowAPITest.await before the next step, so the read sees
 * the post.
 */
package me.dorvodex.http;

import static org.junit.Assert.assertTrue;

import com.dorvodex.http.BeautyShowAPITest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.Header;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** NetworkUtils against the stand-in server (stubs/server), which the test build starts. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

	@Test
	public void postedCommentComesBack() throws Exception {
		// nanoTime makes the text unique, so a comment left on the server by an earlier run cannot
		// satisfy the final check.
		String comment = "评论 " + System.nanoTime();
		final AtomicReference<Boolean> posted = new AtomicReference<Boolean>();
		RequestParams post = new RequestParams();
		post.add("imageid", "http://files.example/thumbnail/p02_1.jpg");
		post.add("commentcontent", comment);
		NetworkUtils.setCommentContent(post, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The byte[] overload receives the raw body, and calling super keeps the handler's
				// own parsing. posted is set on any success, whatever the body holds.
				super.onSuccess(statusCode, headers, responseBody);
				posted.set(true);
			}
		});
		BeautyShowAPITest.await(posted);

		final AtomicReference<JSONArray> comments = new AtomicReference<JSONArray>();
		RequestParams get = new RequestParams();
		get.add("imageid", "http://files.example/thumbnail/p02_1.jpg");
		NetworkUtils.getCommentContent(get, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				comments.set(response);
			}
		});
		assertTrue(BeautyShowAPITest.await(comments).toString().contains(comment));
	}
}
