package com.android.volley.toolbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiThreadDownloaderTest {

	private static final String URL = "http://files.example/download/sample.bin";

	private final AtomicReference<File> result = new AtomicReference<File>();
	private final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();

	private MultiThreadDownloader run(int threads, String url, File local) throws Exception {
		MultiThreadDownloader downloader = new MultiThreadDownloader(
				RuntimeEnvironment.getApplication(), threads);
		downloader.execute(new MultiThreadRequest(url, local.getPath(),
				new Response.Listener<File>() {
					@Override
					public void onResponse(File response) {
						result.set(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						error.set(e);
					}
				}));
		long end = System.currentTimeMillis() + 60000;
		while (result.get() == null && error.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		return downloader;
	}

	private void assertDownloads(int threads) throws Exception {
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		try (InputStream in = new URL(URL).openStream()) {
			in.transferTo(served);
		}
		File local = File.createTempFile("download", ".bin");
		local.delete();
		run(threads, URL, local);
		assertEquals(local, result.get());
		assertArrayEquals(served.toByteArray(), Files.readAllBytes(local.toPath()));
	}

	@Test
	public void fourThreadsDownloadTheServedFile() throws Exception {
		assertDownloads(4);
	}

	@Test
	public void oneThreadDownloadsTheServedFile() throws Exception {
		assertDownloads(1);
	}

	@Test
	public void unreachableUrlReachesTheErrorListener() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		File local = File.createTempFile("download", ".bin");
		MultiThreadDownloader downloader = run(4, "http://127.0.0.1:" + port + "/x.gif", local);
		assertNotNull(error.get());
		// The background task still waits for chunks that never come: release it.
		downloader.multiTask.cancel(true);
	}
}
