// Stand-in for Volley's com.android.volley.Cache.
package com.android.volley;

import java.util.Map;

/**
 * Only get and put here; Volley's Cache also declares initialize, invalidate, remove and clear,
 * and its Entry adds etag, serverDate and softTtl.
 */
public interface Cache {
	Entry get(String key);

	void put(String key, Entry entry);

	class Entry {
		public byte[] data;
		/** Time (ms since the epoch) until which the entry may be served without the network. */
		public long ttl;
		public Map<String, String> responseHeaders;

		public boolean isExpired() {
			return ttl < System.currentTimeMillis();
		}
	}
}
