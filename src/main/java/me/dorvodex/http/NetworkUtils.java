/*
 * Thin wrappers that send requests to fixed server addresses through one shared asynchronous
 * client. Each method only adds its own query parameters, if any, and hands the caller's handler
 * to the client, so the success and failure callbacks come later through that handler. The search
 * overload fills in the word and the paging values, and the list method adds the list type. The
 * remaining methods pass params through unchanged, using GET to read and POST to change counts or
 * store comments.
 */
package me.dorvodex.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The app's other server calls (search words, image search, category lists, comments and likes).
 * Every request shares this one static client. Calls return at once, and results arrive only
 * through the handler passed in.
 */
public class NetworkUtils {

	private static final String KEYWORDS = "http://gallery.example/keywords";
	private static final String IMAGE_SEARCH = "http://images.example/search";
	private static final String IMAGE_INFOS = "http://storage.example/selectimageinfos";
	private static final String COMMENT = "http://storage.example/comment";
	private static final String SET_COMMENT = "http://storage.example/setcomment";
	private static final String SET_ZAN = "http://storage.example/setzan";
	private static final String SET_COMMENT_NUMBER = "http://storage.example/setcommentnumber";
	/** Results per image search request. */
	private static final int SEARCH_PAGE_SIZE = 30;
	/**
	 * Static, so every caller shares the same client instance and its settings for as long as the
	 * class is loaded.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Search words: params carries action=search or action=hot; the answer is a JSON object with
	 * the keys a1 to a8.
	 */
	public static void get(RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(KEYWORDS, params, handler);
	}

	/**
	 * The image search results for word from offset page on (CategoryActivity asks for more with
	 * the number of results it holds), SEARCH_PAGE_SIZE of them. params may add further query
	 * parameters, or be null. The answer is {"data":[...]}.
	 */
	public static void get(int page, String word, RequestParams params, AsyncHttpResponseHandler handler) {
		// Only a null params is replaced. A params object that the caller passes in is changed in
		// place by the puts below, so after a reused object it still holds the last word, pn and
		// rn, which the next call overwrites.
		if (params == null) {
			params = new RequestParams();
		}
		params.put("word", word);
		// pn is an offset, not a page number: a caller holding 30 results sends pn=30 and rn=30
		// and gets results 30 to 59.
		params.put("pn", String.valueOf(page));
		params.put("rn", String.valueOf(SEARCH_PAGE_SIZE));
		client.get(IMAGE_SEARCH, params, handler);
	}

	/**
	 * A page of a category list; params carries start, range and keyword. type selects the list
	 * (1 is the only one the app asks for). The answer is a JSON array.
	 */
	public static void getImageInfos(int type, RequestParams params, AsyncHttpResponseHandler handler) {
		// Unlike the search overload, this one does not replace a null params, so a null argument
		// throws NullPointerException here.
		params.put("type", String.valueOf(type));
		client.get(IMAGE_INFOS, params, handler);
	}

	/** The comments stored for params' imageid, as a JSON array of strings. */
	public static void getCommentContent(RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(COMMENT, params, handler);
	}

	/** Stores params' commentcontent under its imageid. */
	public static void setCommentContent(RequestParams params, AsyncHttpResponseHandler handler) {
		// The three writing calls use POST, while the reading calls use GET.
		client.post(SET_COMMENT, params, handler);
	}

	/** Adds params' like to the like count of its imageid. */
	public static void setZan(RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(SET_ZAN, params, handler);
	}

	/** Adds params' like to the comment count of its imageid. */
	public static void setCommentNumber(RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(SET_COMMENT_NUMBER, params, handler);
	}
}
