/*
 * Tests the category screen, the category and recommendation grids, their detail screen with
 * comments and header GIF, and the picture pager. Expected results come from querying the same
 * server's catalogue directly. Each test starts screens with start, optionally waiting on a
 * predicate over the screen, and waits with waitFor. Grid helpers scroll to the end to trigger
 * paging and compare the grid entry by entry with the server's full list for a keyword.
 * RetainingApp.reachable switches whether requests succeed, so a single run can test both failure
 * and recovery.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvodex.weimeishijie.R;
import com.veldalin.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import me.dorvodex.adapter.RecommendAdapter;
import me.dorvodex.app.RetainingApp;
import me.dorvodex.bean.BAEImageInfo;
import me.dorvodex.view.FooterView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;

/** The category and recommendation screens against the stand-in server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class RecommendScreensTest {

	/**
	 * Unlike GifScreensTest.waitFor, this advances the main looper's clock 20 ms per pass, so
	 * delayed posts also run. It waits up to 60 seconds and checks the condition once more after
	 * the loop, so a timeout fails as a plain assertion.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * setup() takes the activity through create, start and resume; nothing here waits for the
	 * network.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts a screen and runs the looper until its first answer from the server is in. */
	private static <T extends Activity> T start(Class<T> type, Intent intent, final Predicate<T> loaded)
			throws InterruptedException {
		final T screen = start(type, intent);
		waitFor(() -> loaded.test(screen));
		return screen;
	}

	/**
	 * The first page shows 8 entries plus a footer row, hence the count of 9. The wait on child
	 * views ensures rows are laid out before any tap.
	 */
	private static RecommendActivity recommendGrid() throws InterruptedException {
		final RecommendActivity grid = start(RecommendActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class),
				a -> a.recommendAdapter.getCount() == 9);
		final GridView gv = (GridView) grid.findViewById(R.id.recommend_gv);
		waitFor(() -> gv.getChildCount() > 0);
		return grid;
	}

	/** The intent a grid row's tap starts. */
	private static Intent tap(Activity grid, int position) {
		GridView gv = (GridView) grid.findViewById(R.id.recommend_gv);
		// Passing the child view at that position mirrors a real tap; the started intent is read
		// back, and it is null if nothing was started.
		gv.performItemClick(gv.getChildAt(position), position, 0);
		return shadowOf(grid).getNextStartedActivity();
	}

	/** Scrolls the grid to its last row and lets it settle there, as a user stopping at the bottom. */
	private static <T extends Activity & AbsListView.OnScrollListener> void scrollToEnd(T grid) {
		GridView gv = (GridView) grid.findViewById(R.id.recommend_gv);
		// Selecting the last item and idling 100 ms lets the grid lay out there before the idle
		// scroll state is reported, and that report is what starts a page load.
		gv.setSelection(gv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		grid.onScrollStateChanged(gv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Pages the grid to its end and checks that it shows the server's list for keyword, each once, in order. */
	private static <T extends Activity & AbsListView.OnScrollListener & AdapterView.OnItemClickListener> void pagesThroughAll(
			final T grid, String keyword) throws Exception {
		final GridView gv = (GridView) grid.findViewById(R.id.recommend_gv);
		final RecommendAdapter adapter = (RecommendAdapter) gv.getAdapter();
		// A range of 100 fetches the whole list in one answer, so it can serve as the expected
		// order.
		final JSONArray all = new JSONArray(get("http://storage.example/selectimageinfos?type=1&start=0&range=100&keyword="
				+ enc(keyword)));
		// One scroll loads one page, so each pass scrolls again. The loop ends when the grid holds
		// at least the whole list and the footer is gone, meaning paging has stopped.
		waitFor(() -> {
			scrollToEnd(grid);
			return gv.getCount() >= all.length() && !adapter.isFooterViewEnable();
		});
		// An equal count rules out duplicates. Clicking each position in turn then checks that
		// entry i opens the server's i-th image path.
		assertEquals(all.length(), gv.getCount());
		for (int i = 0; i < all.length(); i++) {
			grid.onItemClick(gv, null, i, 0);
			BAEImageInfo shown = shadowOf(grid).getNextStartedActivity().getParcelableExtra("info");
			assertEquals(all.getJSONObject(i).getString("imagepath"), shown.getimageBigUrl());
		}
	}

	private static View header(Activity detail) {
		// Idling first lets the list lay out, so that child 0, the header, exists.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) detail.findViewById(R.id.lv)).getChildAt(0);
	}

	private static boolean showsGif(View view) {
		return ((ImageView) view.findViewById(R.id.detail_gif)).getDrawable() instanceof GifDrawable;
	}

	@Test
	public void categoryTapOpensItsGridWhichStopsOnAShortPage() throws Exception {
		MainCategoryActivity categories = Robolectric.setupActivity(MainCategoryActivity.class);
		categories.findViewById(R.id.main_category_gaoxiao).performClick();
		Intent intent = shadowOf(categories).getNextStartedActivity();
		assertEquals(MainCategoryDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The category button passes its keyword to MainCategoryDetailActivity.
		assertEquals("搞笑", intent.getStringExtra("keyword"));

		final MainCategoryDetailActivity grid = start(MainCategoryDetailActivity.class, intent,
				a -> a.recommendAdapter.getCount() == 2);
		final GridView gv = (GridView) grid.findViewById(R.id.recommend_gv);
		// The catalogue has two 搞笑 entries: one short page, no footer, no further request.
		waitFor(() -> gv.getChildCount() == 2);
		// Two entries fit in one short page, so no footer is shown, and an idle scroll at the end
		// must not start another load.
		assertFalse(grid.recommendAdapter.isFooterViewEnable());
		grid.onScrollStateChanged(gv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertFalse(grid.isdownload);
	}

	@Test
	public void categoryGridLoadsOnAfterAFailedPageAndAgainAfterAPull() throws Exception {
		final MainCategoryDetailActivity grid = start(MainCategoryDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainCategoryDetailActivity.class)
						.putExtra("keyword", "最新"),
				a -> a.recommendAdapter.getCount() == 9);
		// With the server unreachable after the first page, the next bottom load fails; isdownload
		// is set when that load starts and cleared when it fails.
		RetainingApp.reachable(false);
		scrollToEnd(grid);
		assertTrue(grid.isdownload);
		waitFor(() -> !grid.isdownload);
		RetainingApp.reachable(true);
		// After recovery, paging must still show every entry once and in order.
		pagesThroughAll(grid, "最新");

		// A refresh replaces the list with a first page of 8, after which paging through must
		// again cover the whole list.
		grid.onRefreshStarted(grid.findViewById(R.id.ptr_layout));
		waitFor(() -> grid.recommendAdapter.getCount() == 8);
		pagesThroughAll(grid, "最新");
	}

	@Test
	public void recommendGridPagesByEightWithAFooterRow() throws Exception {
		final RecommendActivity grid = recommendGrid();
		final GridView gv = (GridView) grid.findViewById(R.id.recommend_gv);
		assertTrue(grid.recommendAdapter.isFooterViewEnable());
		// Position 8 is the footer placeholder that follows the 8 loaded entries.
		assertTrue(gv.getAdapter().getView(8, null, gv) instanceof FooterView);

		// Selecting the footer row and reporting idle starts the next page.
		gv.setSelection(8);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		grid.onScrollStateChanged(gv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(grid.isdownload);
		// The rest of the 11 gif entries is a short page: the footer goes and paging ends.
		waitFor(() -> !grid.recommendAdapter.isFooterViewEnable());
		// The count must be above the first page and no more than the 11 gif entries, with no
		// footer at the end.
		assertTrue(gv.getCount() > 8 && gv.getCount() < 12);
		assertFalse(gv.getAdapter().getView(gv.getCount() - 1, null, gv) instanceof FooterView);
	}

	@Test
	public void tappingTheFooterRowOpensNothing() throws Exception {
		RecommendActivity grid = recommendGrid();
		// Position 8 is the footer, so clicking it must start nothing.
		grid.onItemClick(grid.findViewById(R.id.recommend_gv), null, 8, 0);
		assertEquals(null, shadowOf(grid).getNextStartedActivity());
	}

	@Test
	public void recommendGridLoadsOnAfterAFailedPageAndShowsEveryGifOnce() throws Exception {
		final RecommendActivity grid = recommendGrid();
		RetainingApp.reachable(false);
		scrollToEnd(grid);
		assertTrue(grid.isdownload);
		waitFor(() -> !grid.isdownload);
		RetainingApp.reachable(true);
		pagesThroughAll(grid, "gif");
	}

	@Test
	public void pullingTheGridDownReplacesTheList() throws Exception {
		RecommendActivity grid = recommendGrid();
		final GridView gv = (GridView) grid.findViewById(R.id.recommend_gv);
		View ptr = grid.findViewById(R.id.ptr_layout);
		// The gesture starts near the top of the pull layout and drags to its bottom edge before
		// release. The list must be empty right after release.
		long t = SystemClock.uptimeMillis();
		float bottom = ptr.getHeight() - 1;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 60, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, bottom, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, bottom, 0));
		assertEquals(0, gv.getAdapter().getCount());
		// The first page comes back in place of the list, without a footer placeholder.
		waitFor(() -> gv.getCount() == 8);
	}

	@Test
	public void pullingWhilePagingOrAfterTheEndStillShowsEveryGif() throws Exception {
		final RecommendActivity grid = recommendGrid();
		final GridView gv = (GridView) grid.findViewById(R.id.recommend_gv);
		// Pull twice: the first time while more pages remain, the second after pagesThroughAll has
		// reached the end. Both must restore a first page of 8 and then a full paging run.
		for (int pull = 0; pull < 2; pull++) {
			grid.onRefreshStarted(grid.findViewById(R.id.ptr_layout));
			waitFor(() -> gv.getCount() == 8);
			// A real row at position 7 shows that the count of 8 includes no footer.
			assertFalse(gv.getAdapter().getView(7, null, gv) instanceof FooterView);
			pagesThroughAll(grid, "gif");
		}
	}

	@Test
	public void sentCommentIsShownCountedAndAddedToTheGridRow() throws Exception {
		RecommendActivity grid = recommendGrid();
		TextView row = (TextView) ((View) grid.recommendAdapter.getItem(0)).findViewById(R.id.comment);
		// The row text is the count followed by a suffix; stripping the suffix gives the number to
		// compare after the detail screen returns.
		int shown = Integer.parseInt(row.getText().toString().replace("评论", ""));
		Intent open = tap(grid, 0);
		assertEquals(RecmmendDetailResultActivity.class.getName(), open.getComponent().getClassName());
		String url = ((BAEImageInfo) open.getParcelableExtra("info")).getimageBigUrl();
		String earlier = "早" + System.nanoTime();
		// A comment posted straight to the server before the detail opens must appear as the last
		// stored comment.
		post("http://storage.example/setcomment", "imageid=" + enc(url) + "&commentcontent=" + enc(earlier));
		// stored counts the server's comments for this url, including the one just posted.
		int stored = new JSONArray(get("http://storage.example/comment?imageid=" + enc(url))).length();

		final RecmmendDetailResultActivity detail = start(RecmmendDetailResultActivity.class, open,
				a -> a.commentAdapter.getCount() == stored + 1);
		ListView lv = (ListView) detail.findViewById(R.id.lv);
		assertEquals(earlier, commentAt(lv, stored - 1));

		// Sending with empty input only shows the prompt toast and adds nothing.
		detail.findViewById(R.id.send_comment).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(stored + 1, detail.commentAdapter.getCount());

		((TextView) detail.findViewById(R.id.input_comment)).setText("好看");
		detail.findViewById(R.id.send_comment).performClick();
		// A successful send appends the new comment to the list.
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(stored + 2, detail.commentAdapter.getCount());
		assertEquals("好看", commentAt(lv, stored));

		detail.findViewById(R.id.radar_result_back).performClick();
		Intent result = shadowOf(detail).getResultIntent();
		// Going back returns "number" 1, the count of comments sent. The grid adds that number to
		// the row even though the result code is RESULT_CANCELED.
		assertEquals(1, result.getIntExtra("number", 0));
		shadowOf(grid).receiveResult(open, Activity.RESULT_CANCELED, result);
		assertEquals((shown + 1) + "评论", row.getText().toString());
	}

	@Test
	public void headerGifIsDownloadedOnceThenReadFromDisk() throws Exception {
		Intent open = tap(recommendGrid(), 1);
		String url = ((BAEImageInfo) open.getParcelableExtra("info")).getimageBigUrl();
		// No local copy of entry 1's GIF exists yet, so the first detail screen must download it.
		assertFalse(FileUtils.isGifExsit(url));
		final RecmmendDetailResultActivity first = start(RecmmendDetailResultActivity.class, open);
		waitFor(() -> FileUtils.isGifExsit(url) && showsGif(header(first)));

		// The second screen's header shows the GIF right after setup with its progress view
		// hidden, so it was read from disk.
		View again = header(start(RecmmendDetailResultActivity.class, open));
		assertTrue(showsGif(again));
		assertEquals(View.INVISIBLE, again.findViewById(R.id.recommend_progress).getVisibility());
	}

	@Test
	public void headerGifThatCannotBeDownloadedShowsTheErrorImageAndLeavingStopsTheQueue() throws Exception {
		long before = GifScreensTest.dispatchers();
		BAEImageInfo info = new BAEImageInfo();
		// The server has no file named missing.gif, so the header's download fails.
		info.setimageBigUrl(FileUtils.HOST + "missing.gif");
		final ActivityController<RecmmendDetailResultActivity> detail = Robolectric.buildActivity(
				RecmmendDetailResultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
						RecmmendDetailResultActivity.class).putExtra("info", info)).setup();
		// header() idles the looper itself, so each check of the condition also lets the request
		// progress.
		waitFor(() -> header(detail.get()).findViewById(R.id.recommend_progress).getVisibility() == View.INVISIBLE
				&& shadowOf(((ImageView) header(detail.get()).findViewById(R.id.detail_gif)).getDrawable())
						.getCreatedFromResId() == R.drawable.error);
		detail.pause().stop().destroy();
		// Destroying the screen must stop its request queue's dispatcher threads.
		waitFor(() -> GifScreensTest.dispatchers() == before);
	}

	@Test
	public void gifEntryOpensGifActivityShowingThatGif() throws Exception {
		Intent open = tap(recommendGrid(), 2);
		BAEImageInfo info = open.getParcelableExtra("info");
		// Entry 2 is a gif, so tapping the detail header must open GifActivity with the same url
		// as its "path".
		assertEquals("gif", info.getimageType());
		RecmmendDetailResultActivity detail = start(RecmmendDetailResultActivity.class, open);
		ListView lv = (ListView) detail.findViewById(R.id.lv);
		lv.performItemClick(header(detail), 0, 0);
		Intent gif = shadowOf(detail).getNextStartedActivity();
		assertEquals(GifActivity.class.getName(), gif.getComponent().getClassName());
		assertEquals(info.getimageBigUrl(), gif.getStringExtra("path"));

		final GifActivity shown = start(GifActivity.class, gif);
		// The whole decor view is passed because showsGif looks up R.id.detail_gif from any view
		// that contains it.
		waitFor(() -> showsGif(shown.getWindow().getDecorView()));
	}

	@Test
	public void pictureEntryOpensThePagerWhereSaveWritesTheFileOnce() throws Exception {
		final MainCategoryDetailActivity grid = start(MainCategoryDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainCategoryDetailActivity.class)
						.putExtra("keyword", "校花"),
				a -> a.recommendAdapter.getCount() == 2);
		final GridView gv = (GridView) grid.findViewById(R.id.recommend_gv);
		// This keyword's category also fits in one page of two entries.
		waitFor(() -> gv.getChildCount() == 2);
		RecmmendDetailResultActivity detail = start(RecmmendDetailResultActivity.class, tap(grid, 0));
		((ListView) detail.findViewById(R.id.lv)).performItemClick(header(detail), 0, 0);
		// Tapping the header of a non-gif entry opens RecommendDetailActivity with the entries
		// passed in "infos".
		Intent pager = shadowOf(detail).getNextStartedActivity();
		assertEquals(RecommendDetailActivity.class.getName(), pager.getComponent().getClassName());

		RecommendDetailActivity shown = start(RecommendDetailActivity.class, pager);
		String url = ((BAEImageInfo) pager.getParcelableArrayListExtra("infos").get(0)).getimageBigUrl();
		// The first save writes the file and toasts success. The second finds the file and shows
		// the already-exists toast instead.
		assertFalse(FileUtils.isImageExsit(url));
		shown.findViewById(R.id.category_viewpager_save).performClick();
		waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(FileUtils.isImageExsit(url));
		shown.findViewById(R.id.category_viewpager_save).performClick();
		waitFor(() -> "图片已经存在了哦".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void saveThatCannotWriteTheFileSaysItFailed() throws Exception {
		BAEImageInfo info = new BAEImageInfo();
		info.setimageBigUrl(FileUtils.HOST + "p01_1.jpg");
		ArrayList<BAEImageInfo> infos = new ArrayList<BAEImageInfo>();
		infos.add(info);
		RecommendDetailActivity shown = start(RecommendDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				RecommendDetailActivity.class).putExtra("positon", 0).putParcelableArrayListExtra("infos", infos));
		// Storage that cannot be written: a plain file stands where the picture folder should be.
		File folder = new File(FileUtils.getImageFilePath());
		// File.delete only removes an empty folder; the plain file put in its place makes the
		// write fail.
		assertTrue(folder.delete() && folder.createNewFile());
		shown.findViewById(R.id.category_viewpager_save).performClick();
		// No toast has shown earlier in this test, so any count above zero comes from the save.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.showedToast("图片保存成功"));
	}

	private static String commentAt(ListView lv, int comment) {
		// Position 0 of the comment list is the header, so comment k sits at adapter position k +
		// 1.
		View row = lv.getAdapter().getView(comment + 1, null, lv);
		return ((TextView) row.findViewById(R.id.comment_content_content)).getText().toString();
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Sends form as a URL-encoded POST body and requires HTTP 200; the response body is never
	 * read.
	 */
	private static void post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
	}
}
