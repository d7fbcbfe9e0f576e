/*
 * Checks that a multi-threaded download writes the same bytes the server sends, with one thread
 * and with four, and that every kind of failure reaches the error listener instead of the success
 * listener. The helper run starts a download, then keeps idling the paused main looper so queued
 * listener callbacks are delivered, until one listener fires or 60 seconds pass. A local socket
 * server answers the first request and leaves any later one unanswered, which makes a follow-up
 * chunk fail.
 */
package com.android.volley.toolbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiThreadDownloaderTest {

	private static final String URL = "http://files.example/download/sample.bin";

	/**
	 * JUnit creates a new instance for each test, so both references start as null, and a non-null
	 * value means that listener fired.
	 */
	private final AtomicReference<File> result = new AtomicReference<File>();
	private final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();

	private MultiThreadDownloader run(int threads, String url, File local) throws Exception {
		return run(new MultiThreadDownloader(RuntimeEnvironment.getApplication(), threads), url, local, 0);
	}

	/** Executes, waits pause ms before running the main looper, then runs it until a result or error. */
	private MultiThreadDownloader run(MultiThreadDownloader downloader, String url, File local, long pause)
			throws Exception {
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
		// The pause lets background work finish before any main-looper callback is delivered, so
		// callbacks that have piled up all run together.
		Thread.sleep(pause);
		// Timing out does not fail the test by itself; the assertions that follow then find no
		// result and no error.
		long end = System.currentTimeMillis() + 60000;
		while (result.get() == null && error.get() == null && System.currentTimeMillis() < end) {
			// Robolectric's main looper is paused, so listener callbacks posted to it run only
			// when it is idled here.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		return downloader;
	}

	/** A URL whose first request gets 4 bytes; a later one (a follow-up chunk) is never answered. */
	private static String answeredOnce() throws IOException {
		// Port 0 lets the system pick a free port, which the returned URL then names.
		ServerSocket server = new ServerSocket(0);
		Thread thread = new Thread(() -> {
			try (ServerSocket s = server; Socket first = s.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(first.getInputStream()));
				// Reads the request headers up to the blank line that ends them, before writing
				// the reply.
				while (!in.readLine().isEmpty()) {
				}
				first.getOutputStream().write(
						"HTTP/1.1 200 OK\r\nContent-Length: 4\r\nConnection: close\r\n\r\nabcd".getBytes());
				first.close();
				// The second connection is accepted and drained but never answered, so a second
				// chunk request can only fail or time out.
				s.accept().getInputStream().transferTo(OutputStream.nullOutputStream());
			} catch (IOException e) {
			}
		});
		// A daemon thread does not keep the JVM alive if its socket is never reached.
		thread.setDaemon(true);
		thread.start();
		return "http://127.0.0.1:" + server.getLocalPort() + "/x.bin";
	}

	private void assertDownloads(int threads) throws Exception {
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		// Fetches the expected bytes directly from the server, so the comparison needs no fixed
		// file contents.
		try (InputStream in = new URL(URL).openStream()) {
			in.transferTo(served);
		}
		File local = File.createTempFile("download", ".bin");
		// The temporary file is created only to get a unique name and then removed, so the
		// downloader has to create the file itself.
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
		// Binding and then closing the socket leaves a port with nothing listening, so a
		// connection to it is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		File local = File.createTempFile("download", ".bin");
		MultiThreadDownloader downloader = run(4, "http://127.0.0.1:" + port + "/x.gif", local);
		assertNotNull(error.get());
		// The error also ends the background task, with no file delivered.
		downloader.multiTask.get(10, TimeUnit.SECONDS);
		assertNull(result.get());
	}

	@Test
	public void failedFollowUpChunkReachesTheErrorListener() throws Exception {
		run(2, answeredOnce(), File.createTempFile("download", ".bin"));
		assertNotNull(error.get());
		assertNull(result.get());
	}

	@Test
	public void unwritableLocalFileReachesTheErrorListener() throws Exception {
		// A directory cannot be opened as a file for writing, so the download has to fail on the
		// local side.
		run(1, URL, Files.createTempDirectory("download").toFile());
		assertNotNull(error.get());
		assertNull(result.get());
	}

	@Test
	public void replacedDownloadDoesNotCountTowardsTheNextOne() throws Exception {
		MultiThreadDownloader downloader = new MultiThreadDownloader(RuntimeEnvironment.getApplication(), 2);
		downloader.execute(new MultiThreadRequest(URL, File.createTempFile("download", ".bin").getPath(),
				f -> {}, null));
		// Its requests finish while the paused main looper holds their callbacks, which then run only
		// after the next download has started.
		Thread.sleep(1000);
		// The one-second pause lets the first download's callbacks pile up, so they are delivered
		// only after this second download has started.
		run(downloader, answeredOnce(), File.createTempFile("download", ".bin"), 1000);
		// Only the second download's unanswered chunk can end it, so an error is expected even
		// though the first download's callbacks arrive first.
		assertNotNull(error.get());
		assertNull(result.get());
	}
}
