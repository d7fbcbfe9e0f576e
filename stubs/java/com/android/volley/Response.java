// Stand-in for Volley's com.android.volley.Response (with the fork's ProgressListener).
package com.android.volley;

public class Response<T> {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}

	public interface ProgressListener {
		void onProgress(long update, long size);
	}

	public final T result;
	public final Cache.Entry cacheEntry;
	public final VolleyError error;

	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		return new Response<T>(result, cacheEntry, null);
	}

	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(null, null, error);
	}

	private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = error;
	}

	public boolean isSuccess() {
		return error == null;
	}
}
