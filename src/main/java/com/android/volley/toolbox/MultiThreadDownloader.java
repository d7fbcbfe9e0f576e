package com.android.volley.toolbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits one download into threadPoolSize ranged requests on a shared RequestQueue. The first
 * request reads the head of the file and queues the rest. The caller's wait object is notified
 * once the completion count reaches zero, or when a request of the download fails.
 */
public class MultiThreadDownloader {

	// Default number of threads
	private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

	// Default name of the cache directory
	private static final String DEFAULT_CACHE_DIR = "volley";

	/**
	 * Started in the constructor with threadPoolSize dispatcher threads, so every chunk of a
	 * download can be in flight at once.
	 */
	private final RequestQueue requestQueue;

	// Number of parallel requests a download is split into
	private final int threadPoolSize;
	/**
	 * The first request fills this with threadPoolSize - 1 follow-up chunk requests. Its last
	 * entry is then widened to take the remainder.
	 */
	private final List<ChunkFileRequest> streamRequestList;
	
	MultiTask multiTask = null;
	/**
	 * Guards count, which response callbacks from several requests decrement.
	 */
	private final Object mutex = new Object();
	/**
	 * Requests still outstanding for the current download; set to threadPoolSize at the start of
	 * each run.
	 */
	int count;
	/**
	 * Wait object of the download the count belongs to, so callbacks of a download that execute
	 * replaced are ignored; null once a request of the current download failed.
	 */
	private Object currentWait;
	
	
	public MultiThreadDownloader(Context context,int threadSize) {
		this(context, null, threadSize);
	}

	public MultiThreadDownloader(Context context) {
		this(context,null,DEFAULT_NETWORK_THREAD_POOL_SIZE);
	}
	
	public MultiThreadDownloader(Context context,HttpStack stack, int threadSize) {
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
		
		threadPoolSize = threadSize;
		requestQueue = new RequestQueue(new DiskBasedCache(cacheDir),
				getNetwork(context), threadPoolSize);
		requestQueue.start();
		// threadSize must be at least 1, since a capacity of -1 makes ArrayList throw
		// IllegalArgumentException.
		streamRequestList = new ArrayList<ChunkFileRequest>(threadSize - 1);
	}
	
	
	@SuppressLint("NewApi")
	Network getNetwork(Context context) {
		// Kept when the package lookup fails.
		String userAgent = "volley/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			// Example: package "a.b" at versionCode 7 gives "a.b/7".
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		HttpStack stack;
		// API 9 and later go through HttpURLConnection via HurlStack; older releases use
		// AndroidHttpClient with the user agent built above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			stack = new HurlStack();
		} else {
			stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
		}
		return new BasicNetwork(stack);
	}
	
	
	/**
	 * A running task is cancelled with interruption before the new one starts. The interrupted
	 * wait returns through the InterruptedException path without delivering a response, and the
	 * callbacks of its requests still queued no longer count.
	 */
	public void execute(MultiThreadRequest request){
		if(multiTask!=null  && multiTask.getStatus() == AsyncTask.Status.RUNNING ){
			multiTask.cancel(true);
			multiTask = null;
		}
		multiTask = new MultiTask();
		multiTask.execute(request);
	}
	
	public class MultiTask extends AsyncTask<MultiThreadRequest, Integer, Integer> {

		@Override
		protected Integer doInBackground(final MultiThreadRequest... params) {
			
			final MultiThreadRequest request = params[0];
			request.setTag("multi-thread-request");
			// Reset before any request is queued, so the completion callbacks count down from the
			// full number of requests.
			synchronized (mutex) {
				setPendingCount(MultiThreadDownloader.this.threadPoolSize);
				currentWait = request.wait;
			}
			
			ChunkFileRequest firstChunkRequest = new InitChunkFileRequest(request.wait, 0,
					request.getUrl(), request.localPath, new Response.Listener<File>() {

						@Override
						public void onResponse(File response) {
							Log.d("KUN", "doInBackground");
							synchronized (mutex) {
								// Only the callback that brings the count to zero wakes the
								// background thread blocked on request.wait.
								if (currentWait == request.wait && decreasePendingCount() <= 0) {
									synchronized (request.wait) {
										request.wait.notifyAll();
									}
								}
							}
						}
					}, new Response.ProgressListener() {

						@Override
						public void onProgress(long update, long size) {
							Log.d("KUN", "InitChunkFileRequest:" + update
									+ " :" + size);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							synchronized (mutex) {
								// Only the first error of the current download is delivered; it
								// also wakes the background thread, which then delivers no file.
								if (currentWait != request.wait) {
									return;
								}
								currentWait = null;
								synchronized (request.wait) {
									request.wait.notifyAll();
								}
							}
							request.deliverError(error);
						}
					});
			
			// The first request reads the head of the file and starts the other chunks
			firstChunkRequest.setRange(0, Long.MIN_VALUE);
			requestQueue.add(firstChunkRequest);
			requestQueue.start();
			
			try {
				synchronized (request.wait) {
					// Blocks this background thread until the last completion callback or an error
					// calls notifyAll, unless that already happened.
					while (getPendingCount() > 0 && currentWait == request.wait) {
						request.wait.wait();
					}
				}
				// Unless a request failed, localPath now holds every chunk, so the whole file is
				// delivered.
				if (currentWait == request.wait) {
					request.deliverResponse(new File(request.localPath));
				}
			} catch (final InterruptedException e) {
			} 
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
		};
	}
	private int getPendingCount(){
		return count;
	}
	private void setPendingCount(int count){
		this.count = count;
	}
	
	/**
	 * Clamped at 0, so extra callbacks keep reporting completion rather than a negative count.
	 */
	private int decreasePendingCount(){
		count--;
		if(count<=0){
			count = 0;
		}
		return count;
	}

	public class InitChunkFileRequest extends ChunkFileRequest {
		private long size;
		private final Object wait;
		
		public InitChunkFileRequest(Object wait,int method, String url, String path,
				com.android.volley.Response.Listener<File> listener,
				com.android.volley.Response.ProgressListener progressListener,
				com.android.volley.Response.ErrorListener errorListener) {
			super(method, url, path, listener, progressListener, errorListener);
			this.wait = wait;
		}

		@Override
		protected Response<File> parseNetworkResponse(NetworkResponse response) {
			size = response.bodyLength;
			File file = new File(localPath);
			if (response != null && response.bodyLength > 0) {
				long chunk = response.bodyLength;
				long residue = 0;
				// Example: bodyLength 1003 with 4 threads gives chunk 250 and residue 3.
				// Follow-ups start at 250, 500 and 750, and the last one becomes 750 with length
				// 253. With 1 thread, chunk is the whole body and residue is 0.
				chunk = (threadPoolSize-1)>0?response.bodyLength/threadPoolSize:chunk;
				residue = response.bodyLength%threadPoolSize;
				Log.d("KUN", "chunk:"+chunk);
				for (int i = 0; i < threadPoolSize - 1; i++) {
					ChunkFileRequest streamRequest = new ChunkFileRequest(getMethod(), getUrl() , localPath,
							new Response.Listener<File>() {
								@Override
								public void onResponse(File response) {
									Log.d("KUN", "finsh");
									logRange();
									synchronized (mutex) {
										if (currentWait == wait && decreasePendingCount() <= 0) {
											Log.d("KUN", "wait.notifyAll();");
											synchronized (wait) {
												wait.notifyAll();
											}
										}
									}
								}
							}, new Response.ProgressListener() {

								@Override
								public void onProgress(long update, long size) {
									Log.d("KUN", "tag:"+getChunkIndex()+" update:"+update+" size:"+size);
								}
								
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									Log.d("KUN", getChunkIndex()+" onErrorResponse---");
									// Handled as a failure of the whole download.
									deliverError(error);
								}
							});
					// Chunk i + 1 begins at (i + 1) * chunk; chunk 0 is written by this request
					// itself.
					streamRequest.setRange((i + 1) * chunk, chunk);
					streamRequest.setTag("chunkFileRequest tag "+i+"begin--"+(i + 1) * chunk+ " chunk"+chunk);
					streamRequest.setChunkIndex(i);
					streamRequestList.add(streamRequest);
					requestQueue.add(streamRequest);
				}
				// The last chunk also takes the remainder of the division
				if (threadPoolSize > 1)
				streamRequestList.get(streamRequestList.size() - 1).setRange(
						(threadPoolSize - 1) * chunk , chunk+residue);
				
				requestQueue.start();
				final InputStream inputStream = response.dataStream;
				if (inputStream != null) {
					try {		
						BufferedRandomAccessFile bufferedRandomAccessFile = new BufferedRandomAccessFile(file, "rwd");
						// This request writes the first chunk, from offset 0.
						bufferedRandomAccessFile.seek(0);
						int sum = 0;
						// Capped at 2046 bytes, or the chunk size if smaller, so the int cast
						// cannot overflow.
						int buffer_length = (int) (chunk > 2046 ? 2046 : chunk);
						final byte[] buffer = new byte[buffer_length];
						Log.d("KUN", "buffer_length:"+buffer_length);
						int count;
						while (sum < chunk) {
							count = inputStream.read(buffer, 0, buffer_length);
							// An early end of stream leaves fewer than chunk bytes written.
							if (count == -1)
								break;
							bufferedRandomAccessFile.write(buffer, 0, count);
							
							sum += count;
							deliverProgress(sum, chunk);
						}
						bufferedRandomAccessFile.close();
						inputStream.close();
					} catch (IOException e) {
						return Response.error(new VolleyError(e));
					}
				}
			}
			// Success is returned even for an empty body.
			return Response.success(file,
					HttpHeaderParser.parseCacheHeaders(response));
		}
		
		@Override
		protected void deliverResponse(File response) {
			super.deliverResponse(response);
		}
		
		@Override
		protected void deliverProgress(long update, long size) {
	        super.deliverProgress(update, size);
		}
	}
}
