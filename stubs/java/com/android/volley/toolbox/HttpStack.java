// Stand-in for Volley's com.android.volley.toolbox.HttpStack.
package com.android.volley.toolbox;

import com.android.volley.Request;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.Map;

public interface HttpStack {
	/** Runs the request with its own headers plus additionalHeaders; the body is left unread. */
	HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException;
}
