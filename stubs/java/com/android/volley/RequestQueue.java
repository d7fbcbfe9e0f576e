// Stand-in for Volley's com.android.volley.RequestQueue: a queue served by a fixed number of
// dispatcher threads, each taking a request, answering it from the cache while its entry is fresh
// or else from the network, parsing it on the dispatcher thread, storing the parsed cache entry,
// and delivering the result or error on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestQueue {

	private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

	private final BlockingQueue<Request<?>> mQueue = new LinkedBlockingQueue<Request<?>>();
	private final Cache mCache;
	private final Network mNetwork;
	private final Thread[] mDispatchers;
	private final Handler mMain = new Handler(Looper.getMainLooper());

	public RequestQueue(Cache cache, Network network, int threadPoolSize) {
		mCache = cache;
		mNetwork = network;
		mDispatchers = new Thread[threadPoolSize];
	}

	public RequestQueue(Cache cache, Network network) {
		this(cache, network, DEFAULT_NETWORK_THREAD_POOL_SIZE);
	}

	/** Starts the dispatcher threads; calling it again while they run changes nothing. */
	public synchronized void start() {
		// Volley's start first stops any running dispatchers, then starts a cache dispatcher and
		// new network dispatchers; here running threads are kept and only empty slots are filled.
		for (int i = 0; i < mDispatchers.length; i++) {
			if (mDispatchers[i] == null) {
				mDispatchers[i] = new Thread(new Runnable() {
					@Override
					public void run() {
						while (true) {
							try {
								dispatch(mQueue.take());
							} catch (InterruptedException e) {
								return;
							}
						}
					}
				}, "Volley-NetworkDispatcher-" + i);
				mDispatchers[i].setDaemon(true);
				mDispatchers[i].start();
			}
		}
	}

	/** Stops the dispatcher threads once they finish the request each is serving. */
	public synchronized void stop() {
		for (int i = 0; i < mDispatchers.length; i++) {
			if (mDispatchers[i] != null) {
				mDispatchers[i].interrupt();
				mDispatchers[i] = null;
			}
		}
	}

	public <T> Request<T> add(Request<T> request) {
		mQueue.add(request);
		return request;
	}

	private <T> void dispatch(final Request<T> request) {
		try {
			// Streamed (ranged) requests always go to the network.
			boolean cacheable = !request.getHeaders().containsKey("Range");
			// Volley serves an entry past its soft TTL while refreshing it, and sends conditional
			// headers for a stale one; here a stale entry is fetched again in full.
			Cache.Entry entry = cacheable ? mCache.get(request.getUrl()) : null;
			NetworkResponse networkResponse;
			if (entry != null && !entry.isExpired()) {
				networkResponse = new NetworkResponse(200, entry.data, null, entry.data.length,
						entry.responseHeaders, false);
			} else {
				networkResponse = mNetwork.performRequest(request);
			}
			final Response<T> response = request.parseNetworkResponse(networkResponse);
			if (cacheable && response.cacheEntry != null && response.cacheEntry.data != null) {
				mCache.put(request.getUrl(), response.cacheEntry);
			}
			mMain.post(new Runnable() {
				@Override
				public void run() {
					if (response.isSuccess()) {
						request.deliverResponse(response.result);
					} else {
						request.deliverError(response.error);
					}
				}
			});
		} catch (VolleyError e) {
			postError(request, e);
		} catch (RuntimeException e) {
			Log.e("Volley", "Unhandled exception for " + request.getUrl(), e);
			postError(request, new VolleyError(e));
		}
	}

	private void postError(final Request<?> request, final VolleyError error) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				request.deliverError(error);
			}
		});
	}
}
