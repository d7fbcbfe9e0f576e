/*
 * Drives ShowFragment through list paging, the hand-off to the detail screen, pull-to-refresh and
 * failed loads, checking only the ListView and the started intents. Each test builds its own
 * ShowFragment and polls with waitFor, because loads land asynchronously. Row counts include one
 * footer view, so a page of 8 models reads as 9, and 8 plus 3 reads as 12. The failure test reads
 * the private isDownloading flag by reflection, so it can see a load start and end while
 * RetainingApp reports the network as unreachable.
 */
package com.dorvodex.fragment;

import static me.dorvodex.activity.GifScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvodex.weimeishijie.R;

import java.lang.reflect.Field;

import me.dorvodex.activity.MotoBigPicActicity;
import me.dorvodex.app.RetainingApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

@RunWith(RobolectricTestRunner.class)
public class ShowFragmentTest {

	@Test
	public void pagesModelsEndsOnAShortPageAndAppliesTheDetailResult() throws Exception {
		final ShowFragment show = Robolectric.buildActivity(ShowFragment.class).setup().get();
		final ListView lv = (ListView) show.findViewById(R.id.most_lv);
		// The first page: 8 models plus the loading footer.
		waitFor(() -> lv.getCount() == 9);
		// Selecting the footer row (index 8) scrolls to the end, so the idle scroll below counts
		// as reaching the bottom and asks for the next page.
		lv.setSelection(8);
		waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		show.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The next page has 3, which ends paging: 11 models plus the end footer.
		waitFor(() -> lv.getCount() == 12);
		// A second idle scroll after the short page must not load more. The sleep gives any
		// wrongly started request time to land before the count is checked again.
		show.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Thread.sleep(500);
		waitFor(() -> lv.getCount() == 12);

		lv.setSelection(0);
		waitFor(() -> lv.getFirstVisiblePosition() == 0 && lv.getChildCount() > 0);
		// Clicking row 0 starts MotoBigPicActicity for a result. The comment count it carries is
		// kept, so the returned count can be checked as added to it.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent intent = shadowOf(show).getNextStartedActivityForResult().intent;
		assertEquals(MotoBigPicActicity.class.getName(), intent.getComponent().getClassName());
		assertEquals("m01.png", intent.getStringExtra("url"));
		int comments = intent.getIntExtra("commentnumber", -1);

		// The result carries position 0, a new like count of "99" and 2 more comments, so the row
		// should show 99 and comments + 2.
		Intent result = new Intent().putExtra("position", 0).putExtra("number", "99").putExtra("commentnumber", 2);
		shadowOf(show).receiveResult(intent, 0, result);
		View row = lv.getChildAt(0);
		assertEquals("99", ((TextView) row.findViewById(R.id.zan)).getText().toString());
		assertEquals(String.valueOf(comments + 2), ((TextView) row.findViewById(R.id.comment)).getText().toString());
	}

	@Test
	public void pullingAfterTheLastPageStartsPagingAgain() throws Exception {
		final ShowFragment show = Robolectric.buildActivity(ShowFragment.class).setup().get();
		final ListView lv = (ListView) show.findViewById(R.id.most_lv);
		// Pass 0 pages from the first load. Pass 1 refreshes first, which shows that reaching the
		// end does not block paging after a refresh.
		for (int pull = 0; pull < 2; pull++) {
			if (pull > 0) {
				show.onRefreshStarted(show.findViewById(R.id.ptr_layout));
			}
			waitFor(() -> lv.getCount() == 9);
			// Paging to the end: 11 models and one end footer.
			waitFor(() -> {
				lv.setSelection(lv.getCount() - 1);
				show.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				return lv.getCount() == 12;
			});
		}
	}

	@Test
	public void failedRequestsStopTheRefreshAndLeaveTheListLoadable() throws Exception {
		RetainingApp.reachable(false);
		final ShowFragment show = Robolectric.buildActivity(ShowFragment.class).setup().get();
		final ListView lv = (ListView) show.findViewById(R.id.most_lv);
		final PullToRefreshLayout ptr = (PullToRefreshLayout) show.findViewById(R.id.ptr_layout);
		ptr.setRefreshing(true);
		show.onRefreshStarted(ptr);
		waitFor(() -> !ptr.isRefreshing());

		final Field busy = ShowFragment.class.getDeclaredField("isDownloading");
		busy.setAccessible(true);
		waitFor(() -> {
			show.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			return busy.getBoolean(show);
		});
		waitFor(() -> !busy.getBoolean(show));
		RetainingApp.reachable(true);
		show.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> lv.getCount() == 9);
	}
}
