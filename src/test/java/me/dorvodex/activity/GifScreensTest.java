/*
 * Exercises the GIF grid, the GIF screen and the call-display choice dialog end to end under
 * Robolectric, against an HTTP server at FileUtils.HOST. The static waitFor polls a condition
 * while idling the main looper, and other test classes reuse it. They also reuse gifScreen, which
 * sets up a GifActivity for a path, and dispatchers, which counts Volley network threads. Files
 * written by one step, such as a downloaded GIF under FileUtils.processFileName, are what later
 * steps read, so the order of steps inside each test matters.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.capricorn.RayMenu;
import com.dorvodex.database.orm.LaiPhoneDisplayInfo;
import com.dorvodex.database.orm.QuPhoneDisplayInfo;
import com.dorvodex.fragment.GifFragment;
import com.dorvodex.weimeishijie.R;
import com.veldalin.utils.FileUtils;
import com.veldalin.utils.ShowPhoneDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.Callable;

import me.dorvodex.app.App;
import me.dorvodex.app.RetainingApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class GifScreensTest {

	/**
	 * Polls done every 10 ms for up to 20 seconds, idling the main looper between checks so that
	 * Volley responses and posted UI work run. If the deadline passes it fails with "timed out"
	 * instead of returning. The deadline is checked only after a false result, so a condition that
	 * is already true returns at once.
	 */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void gridOpensGifActivityWhichDownloadsSavesAndLaterReadsFromDisk() throws Exception {
		GifFragment fragment = Robolectric.buildActivity(GifFragment.class).setup().get();
		final GridView grid = (GridView) fragment.findViewById(R.id.recommend_gv);
		// The grid fills asynchronously from the server, and once it has, the progress view must
		// be hidden.
		waitFor(() -> grid.getAdapter().getCount() > 0);
		assertEquals(View.INVISIBLE, fragment.findViewById(R.id.recommend_progress).getVisibility());

		// Clicking position 0 is expected to start GifActivity for a result, with a "path" extra
		// naming a .gif under FileUtils.HOST.
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(fragment).getNextStartedActivityForResult().intent;
		assertEquals(GifActivity.class.getName(), intent.getComponent().getClassName());
		String path = intent.getStringExtra("path");
		assertTrue(path, path.startsWith(FileUtils.HOST) && path.endsWith(".gif"));
		// Deleting any earlier local copy forces the first GifActivity below to download the GIF
		// rather than read it from disk.
		new File(FileUtils.processFileName(path)).delete();

		final GifActivity first = Robolectric.buildActivity(GifActivity.class, intent).setup().get();
		waitFor(() -> ((GifImageView) first.findViewById(R.id.detail_gif)).getDrawable() instanceof GifDrawable);
		// The download must both show the GIF and leave a file behind, and the second screen below
		// depends on that file.
		assertTrue(FileUtils.isGifExsit(path));

		// Next time the GIF is read from disk while the screen is created, with no download.
		GifActivity again = Robolectric.buildActivity(GifActivity.class, intent).create().get();
		// Only create() has run and nothing has been idled, so the drawable must already be set
		// synchronously from the saved file.
		assertTrue(((GifImageView) again.findViewById(R.id.detail_gif)).getDrawable() instanceof GifDrawable);
		assertEquals(View.INVISIBLE, again.findViewById(R.id.recommend_progress).getVisibility());

		// The call-wall choice for the GIF stores a path the call display can open.
		RayMenu menu = (RayMenu) again.findViewById(R.id.gif_ray_menu);
		// Clicking child 1 of the RayMenu and then the dialog's positive button is expected to
		// store one LaiPhoneDisplayInfo row of type gif and send a broadcast.
		menu.getChildAt(1).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> LaiPhoneDisplayInfo.getAll().size() == 1);
		String stored = LaiPhoneDisplayInfo.getAll().get(0).getImageUrl();
		assertEquals("gif", LaiPhoneDisplayInfo.getAll().get(0).getImagetype());
		// Building a GifDrawable from the stored path throws if that file is absent or not
		// decodable as a GIF, so this line by itself checks that the path is usable.
		new GifDrawable(stored);
		assertEquals("com.dorvodex.phone", shadowOf(again.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void bothWallsStoreAnExistingGifPathAndAStillImageSetsOnlyTheOutgoingType() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String gif = FileUtils.HOST + "g01.gif";
		// The file at the GIF's local name is written as PNG bytes; the checks below only require
		// the stored paths to exist.
		FileOutputStream out = new FileOutputStream(FileUtils.processFileName(gif));
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The dialog is shown once per button. Positive is expected to fill LaiPhoneDisplayInfo
		// and negative QuPhoneDisplayInfo, as the two assertions after the loop check.
		for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
			ShowPhoneDialog.showPhoneChioce(activity, gif, 1);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(LaiPhoneDisplayInfo.getAll().get(0).getImageUrl()).exists());
		assertTrue(new File(QuPhoneDisplayInfo.getAll().get(0).getImageUrl()).exists());

		// Setting the image type to gif beforehand lets the test show that a still image chosen
		// with the negative button changes only the qu path and qu type. The final argument is 0
		// here, where the GIF call above passes 1.
		App.setImageType("gif");
		final String still = FileUtils.HOST + "m01_1.jpg";
		ShowPhoneDialog.showPhoneChioce(activity, still, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The qu path is written asynchronously and is expected to become processImageFileName of
		// the jpg url.
		waitFor(() -> FileUtils.processImageFileName(still).equals(App.getqudianImagePath()));
		assertEquals("jpg", App.getquImageType());
		assertEquals("gif", App.getImageType());
	}

	/**
	 * Runs setup(), which covers create, start and resume, on a GifActivity for the given path. It
	 * returns the controller so that callers can continue the lifecycle.
	 */
	static ActivityController<GifActivity> gifScreen(String path) {
		return Robolectric.buildActivity(GifActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GifActivity.class).putExtra("path", path)).setup();
	}

	/**
	 * Counts live threads named as Volley network dispatchers. Tests take the count before a
	 * screen and after it is destroyed, so a queue that keeps running shows up as a higher number.
	 */
	static long dispatchers() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("Volley-NetworkDispatcher-")).count();
	}

	@Test
	public void aSavedGifStillShowsAfterTheUserLeavesAndReturns() throws Exception {
		String path = FileUtils.HOST + "g01.gif";
		try (InputStream in = new URL(path).openStream()) {
			FileUtils.saveGifToFile(path, in);
		}
		// A full pause, stop, restart, start and resume round trip must leave the GIF's bitmap
		// unrecycled.
		ActivityController<GifActivity> screen = gifScreen(path).pause().stop().restart().start().resume();
		GifImageView gif = (GifImageView) screen.get().findViewById(R.id.detail_gif);
		assertFalse(((GifDrawable) gif.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void aGifThatCannotBeDownloadedShowsTheErrorImageAndLeavingStopsTheQueue() throws Exception {
		long before = dispatchers();
		// The server has no file named missing.gif, so the download fails.
		ActivityController<GifActivity> screen = gifScreen(FileUtils.HOST + "missing.gif");
		final View progress = screen.get().findViewById(R.id.recommend_progress);
		waitFor(() -> progress.getVisibility() == View.INVISIBLE);
		ImageView gif = (ImageView) screen.get().findViewById(R.id.detail_gif);
		// After the failure the image view holds the error drawable, identified by the resource id
		// it was created from.
		assertEquals(R.drawable.error, shadowOf(gif.getDrawable()).getCreatedFromResId());
		screen.pause().stop().destroy();
		// Leaving the screen must stop its request queue, bringing the dispatcher thread count
		// back to its value before the screen.
		waitFor(() -> dispatchers() == before);
	}

	@Test
	public void failedLoadsStopTheSpinnersAndLeaveTheGridLoadable() throws Exception {
		// Making the server unreachable means the first load fails; the wait then requires both
		// the progress view and the pull-to-refresh spinner to stop.
		RetainingApp.reachable(false);
		final GifFragment fragment = Robolectric.buildActivity(GifFragment.class).setup().get();
		final GridView grid = (GridView) fragment.findViewById(R.id.recommend_gv);
		final PullToRefreshLayout ptr = (PullToRefreshLayout) fragment.findViewById(R.id.ptr_layout);
		waitFor(() -> fragment.findViewById(R.id.recommend_progress).getVisibility() == View.INVISIBLE
				&& !ptr.isRefreshing());
		// A load at the bottom fails too; a later one, with the server back, fills the grid.
		final Field busy = GifFragment.class.getDeclaredField("isdownload");
		// isdownload is read through reflection; it is true while a bottom-of-grid load is
		// running.
		busy.setAccessible(true);
		// Reporting the idle scroll state starts a bottom load. The flag must be set synchronously
		// and then cleared once that load fails.
		fragment.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(busy.getBoolean(fragment));
		waitFor(() -> !busy.getBoolean(fragment));
		// With the server reachable again, the same trigger must load entries, which proves the
		// failure did not leave the grid stuck.
		RetainingApp.reachable(true);
		fragment.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> grid.getCount() > 0);
	}
}
