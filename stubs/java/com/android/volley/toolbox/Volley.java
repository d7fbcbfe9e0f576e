// Stand-in for Volley's com.android.volley.toolbox.Volley.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.io.File;

public class Volley {

	private static final String DEFAULT_CACHE_DIR = "volley";

	/** A started queue with a disk cache in the app's cache directory and HttpURLConnection. */
	public static RequestQueue newRequestQueue(Context context) {
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
		// Always HurlStack; Volley's newRequestQueue falls back to HttpClientStack below API level
		// 9.
		RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir),
				new BasicNetwork(new HurlStack()));
		queue.start();
		return queue;
	}
}
