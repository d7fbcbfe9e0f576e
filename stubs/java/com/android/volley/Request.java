// Stand-in for Volley's com.android.volley.Request (the fork the app was written against, with
// progress delivery): only the members the app calls.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {

	public interface Method {
		int GET = 0;
	}

	private final int mMethod;
	private final String mUrl;
	private final Response.ErrorListener mErrorListener;
	private final Response.ProgressListener mProgressListener;
	private Object mTag;

	public Request(int method, String url, Response.ErrorListener listener) {
		this(method, url, null, listener);
	}

	public Request(int method, String url, Response.ProgressListener progressListener,
			Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mProgressListener = progressListener;
		mErrorListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public Request<?> setTag(Object tag) {
		mTag = tag;
		return this;
	}

	/** Extra request headers; a request with a "Range" header gets its body as a stream. */
	public Map<String, String> getHeaders() {
		// Declares no exception, unlike Volley's getHeaders, which may throw AuthFailureError.
		return Collections.emptyMap();
	}

	/** Called on a dispatcher thread. */
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	/** Called on the main thread. */
	protected abstract void deliverResponse(T response);

	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}

	/** May be called from any thread; the listener hears it on the main thread. */
	protected void deliverProgress(final long update, final long size) {
		if (mProgressListener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mProgressListener.onProgress(update, size);
				}
			});
		}
	}
}
