// Stand-in for Volley's com.android.volley.toolbox.HttpHeaderParser: a cache entry from the
// response's Cache-Control (no-cache, no-store, max-age) or Expires header.
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import org.apache.http.client.utils.DateUtils;

import java.util.Date;

public class HttpHeaderParser {

	/** The entry to store for the response, or null when its headers forbid caching. */
	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		long now = System.currentTimeMillis();
		long ttl = 0;
		String cacheControl = response.headers.get("Cache-Control");
		String expires = response.headers.get("Expires");
		if (cacheControl != null) {
			for (String token : cacheControl.split(",")) {
				token = token.trim();
				if (token.equals("no-cache") || token.equals("no-store")) {
					return null;
				} else if (token.startsWith("max-age=")) {
					try {
						ttl = now + Long.parseLong(token.substring(8)) * 1000;
					} catch (NumberFormatException e) {
					}
				}
			}
		} else if (expires != null) {
			// Volley measures Expires against the response's Date header to offset the server's
			// clock; here the Expires time is compared with the device clock as it stands.
			Date date = DateUtils.parseDate(expires);
			if (date != null) {
				ttl = date.getTime();
			}
		}
		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.ttl = ttl;
		entry.responseHeaders = response.headers;
		return entry;
	}
}
