// Stand-in for Volley's com.android.volley.toolbox.HurlStack: a GET through HttpURLConnection.
package com.android.volley.toolbox;

import com.android.volley.Request;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HurlStack implements HttpStack {

	private static final int TIMEOUT_MS = 10000;

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl())
				.openConnection();
		// Fixed 10-second timeouts and always GET; Volley's HurlStack takes the timeout from the
		// request's retry policy (2500 ms by default) and follows getMethod.
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		connection.setUseCaches(false);
		connection.setRequestMethod("GET");
		Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
		headers.putAll(additionalHeaders);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		int code = connection.getResponseCode();
		if (code == -1) {
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}
		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
				new ProtocolVersion("HTTP", 1, 1), code, connection.getResponseMessage()));
		BasicHttpEntity entity = new BasicHttpEntity();
		entity.setContent(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
		entity.setContentLength(connection.getContentLengthLong());
		response.setEntity(entity);
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if (header.getKey() != null) {
				response.addHeader(header.getKey(), header.getValue().get(0));
			}
		}
		return response;
	}
}
