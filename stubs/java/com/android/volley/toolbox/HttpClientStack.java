// Stand-in for Volley's com.android.volley.toolbox.HttpClientStack: a GET through an HttpClient.
package com.android.volley.toolbox;

import com.android.volley.Request;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HttpClientStack implements HttpStack {

	private final HttpClient mClient;

	public HttpClientStack(HttpClient client) {
		mClient = client;
	}

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException {
		// Always a GET, unlike Volley's HttpClientStack, which builds the method from getMethod
		// and sets timeouts from the request.
		HttpGet get = new HttpGet(request.getUrl());
		Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
		headers.putAll(additionalHeaders);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			get.setHeader(header.getKey(), header.getValue());
		}
		return mClient.execute(get);
	}
}
