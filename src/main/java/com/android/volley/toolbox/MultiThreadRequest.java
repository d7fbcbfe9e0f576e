/*
 * Stands for a whole multi-chunk download on the caller's side and hands the finished File to the
 * listener.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;

/**
 * The caller's side of a MultiThreadDownloader download: the URL, the local file the chunks are
 * written into, and the object the downloader waits on until every chunk is in. It is not queued
 * itself: the downloader calls deliverResponse (on its background thread) with the finished file,
 * or deliverError (on the main thread) when the first request fails.
 */
public class MultiThreadRequest extends Request<File> {

	/**
	 * Shared monitor between the caller and the downloader; it is final so both sides always lock
	 * the same object.
	 */
	public final Object wait = new Object();
	public final String localPath;
	private final Response.Listener<File> mListener;

	public MultiThreadRequest(String url, String localPath, Response.Listener<File> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.localPath = localPath;
		mListener = listener;
	}

	@Override
	protected Response<File> parseNetworkResponse(NetworkResponse response) {
		// Only the path matters: the body is ignored because the chunks have already written the
		// file.
		return Response.success(new File(localPath), null);
	}

	@Override
	protected void deliverResponse(File response) {
		mListener.onResponse(response);
	}
}
