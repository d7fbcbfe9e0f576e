// Stand-in for Volley's com.android.volley.NetworkResponse, with the fork's needCheckExpire,
// bodyLength and dataStream: a streamed response has dataStream (to be read and closed by the
// request's parseNetworkResponse) and data null; any other has its body in data.
package com.android.volley;

import java.io.InputStream;
import java.util.Map;

public class NetworkResponse {
	public final int statusCode;
	public final byte[] data;
	public final Map<String, String> headers;
	/** Length of the body in bytes, -1 when the server did not say. */
	public final long bodyLength;
	public final InputStream dataStream;
	/** True for a response fresh from the network, false for one read from the cache. */
	public boolean needCheckExpire;

	public NetworkResponse(int statusCode, byte[] data, InputStream dataStream, long bodyLength,
			Map<String, String> headers, boolean needCheckExpire) {
		this.statusCode = statusCode;
		this.data = data;
		this.dataStream = dataStream;
		this.bodyLength = bodyLength;
		this.headers = headers;
		this.needCheckExpire = needCheckExpire;
	}
}
