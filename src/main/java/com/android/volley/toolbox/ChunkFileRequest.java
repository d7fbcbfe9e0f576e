/*
 * Streams one response body into a shared local file at a chosen offset, counting bytes so the
 * read stops at the range's length. The range is set through setRange before the request runs, and
 * it is read again while the body is parsed. Progress is reported per read, and any I/O failure
 * becomes a VolleyError.
 */
package com.android.volley.toolbox;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

/**
 * Downloads one byte range of a URL into localPath, written at the range's own offset while it
 * arrives, reporting progress. The range is asked from its start to the end of the file and the
 * read stops after length bytes, so a length that MultiThreadDownloader widens after queueing the
 * request still holds. A negative length reads the body to its end. A body that ends before
 * length bytes is an error.
 */
public class ChunkFileRequest extends Request<File> {

	protected final String localPath;
	private final Response.Listener<File> mListener;
	/**
	 * Volatile so that a range set on one thread is seen by the network thread that builds the
	 * header and parses the body.
	 */
	private volatile long start;
	private volatile long length;
	private int chunkIndex;

	public ChunkFileRequest(int method, String url, String path,
			Response.Listener<File> listener,
			Response.ProgressListener progressListener,
			Response.ErrorListener errorListener) {
		super(method, url, progressListener, errorListener);
		localPath = path;
		mListener = listener;
	}

	public void setRange(long start, long length) {
		this.start = start;
		this.length = length;
	}

	public void setChunkIndex(int chunkIndex) {
		this.chunkIndex = chunkIndex;
	}

	public int getChunkIndex() {
		return chunkIndex;
	}

	public void logRange() {
		Log.d("KUN", "chunk " + chunkIndex + " start:" + start + " length:" + length);
	}

	@Override
	public Map<String, String> getHeaders() {
		// The header is built when the request is sent, so start must be set before then; the end
		// of the range is enforced only by counting.
		return Collections.singletonMap("Range", "bytes=" + start + "-");
	}

	@Override
	protected Response<File> parseNetworkResponse(NetworkResponse response) {
		File file = new File(localPath);
		InputStream inputStream = response.dataStream;
		try {
			// The "rwd" mode creates the file if it is absent and does not truncate it, so chunks
			// written by other requests into the same file stay.
			BufferedRandomAccessFile out = new BufferedRandomAccessFile(file, "rwd");
			try {
				out.seek(start);
				byte[] buffer = new byte[8192];
				long sum = 0;
				// length is read again on every round, so a widened length takes effect in the
				// middle of a read.
				while (length < 0 || sum < length) {
					// This bounds each read so it never passes the range end: with length 20000
					// and sum 16384, max is min(8192, 3616) = 3616. The cast is safe because max
					// never exceeds 8192.
					int max = (int) (length < 0 ? buffer.length
							: Math.min(buffer.length, length - sum));
					int count = inputStream.read(buffer, 0, max);
					if (count == -1) {
						if (length < 0) {
							break;
						}
						throw new IOException("range " + start + " ended after " + sum
								+ " of " + length + " bytes");
					}
					out.write(buffer, 0, count);
					sum += count;
					// With no length, the total reported is the response's bodyLength.
					deliverProgress(sum, length < 0 ? response.bodyLength : length);
				}
			} finally {
				// close flushes the bytes still buffered, so the file is complete before the input
				// stream is released.
				out.close();
				inputStream.close();
			}
		} catch (IOException e) {
			// Bytes already written stay in the file when the read fails.
			return Response.error(new VolleyError(e));
		}
		return Response.success(file, null);
	}

	@Override
	protected void deliverResponse(File response) {
		mListener.onResponse(response);
	}
}
