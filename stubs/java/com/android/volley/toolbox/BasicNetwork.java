// Stand-in for Volley's com.android.volley.toolbox.BasicNetwork: runs the request on an
// HttpStack; a 2xx answer to a ranged request keeps its body as an open stream (dataStream),
// any other 2xx answer is read whole into data; other statuses and I/O failures are VolleyErrors.
package com.android.volley.toolbox;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class BasicNetwork implements Network {

	private final HttpStack mHttpStack;

	public BasicNetwork(HttpStack httpStack) {
		mHttpStack = httpStack;
	}

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		try {
			HttpResponse httpResponse = mHttpStack.performRequest(request,
					Collections.<String, String>emptyMap());
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Map<String, String> headers = new TreeMap<String, String>(
					String.CASE_INSENSITIVE_ORDER);
			for (Header header : httpResponse.getAllHeaders()) {
				headers.put(header.getName(), header.getValue());
			}
			HttpEntity entity = httpResponse.getEntity();
			// Volley retries by the request's retry policy, treats 304 as a cache hit and throws
			// AuthFailureError or ServerError by status; here each non-2xx answer is one plain
			// VolleyError, never retried.
			if (statusCode < 200 || statusCode > 299) {
				EntityUtils.consumeQuietly(entity);
				throw new VolleyError("HTTP " + statusCode + " for " + request.getUrl());
			}
			if (request.getHeaders().containsKey("Range")) {
				return new NetworkResponse(statusCode, null, entity.getContent(),
						entity.getContentLength(), headers, true);
			}
			byte[] data = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
			return new NetworkResponse(statusCode, data, null, data.length, headers, true);
		} catch (IOException e) {
			throw new VolleyError(e);
		}
	}
}
