/*
 * Drives SearchActivity under Robolectric and reads the same server responses through
 * SearchScreensBase, so each expected count or URL comes from the data the screen gets. Every test
 * except the empty-input one first waits in startWithWords for all eight keyword buttons. It then
 * taps or types a search and checks the grid, the extras of the pager intent and the back
 * handling.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.dorvodex.weimeishijie.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import me.dorvodex.bean.TempImageInfo;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends SearchScreensBase {

	/** SettingActivity's "search pictures" opens it with a plain Intent. */
	private SearchActivity startSearch() {
		SearchActivity activity = start(SearchActivity.class, intent(SearchActivity.class));
		// The layout focuses the input; Robolectric's getCurrentFocus only reports what it is told.
		shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.search_input));
		return activity;
	}

	private SearchActivity startWithWords() throws Exception {
		SearchActivity activity = startSearch();
		JSONObject words = words("search");
		ViewGroup group = (ViewGroup) activity.findViewById(R.id.search_group);
		// Keywords arrive asynchronously, and the eighth button (index 7) is taken as the last to
		// be filled. The loop then checks every button in order, child i against key "a"+(i+1), so
		// child 0 holds "a1" and child 7 holds "a8".
		waitFor(() -> ((Button) group.getChildAt(7)).getText().toString().equals(words.optString("a8")));
		for (int i = 0; i < 8; i++) {
			assertEquals(words.getString("a" + (i + 1)), ((Button) group.getChildAt(i)).getText().toString());
		}
		return activity;
	}

	@Test
	public void keywordTapShowsResultsItemOpensPagerAndBackReturns() throws Exception {
		SearchActivity activity = startWithWords();
		ViewGroup group = (ViewGroup) activity.findViewById(R.id.search_group);
		GridView gv = (GridView) activity.findViewById(R.id.search_gv);
		Button first = (Button) group.getChildAt(0);
		// The test expects the activity to search the tapped word with "大图" appended, page 1, and
		// to show only its non-.gif URLs. The size check keeps a page made only of GIFs from
		// passing unchecked.
		List<String> expected = stills(searchPage(first.getText() + "大图", 1));
		assertTrue(expected.size() > 0);

		first.performClick();
		assertEquals(first.getText().toString(), ((EditText) activity.findViewById(R.id.search_input)).getText().toString());
		waitFor(() -> gv.getAdapter() != null);
		assertEquals(expected.size(), gv.getAdapter().getCount());
		assertEquals(View.VISIBLE, gv.getVisibility());
		assertEquals(View.GONE, group.getVisibility());

		// Tapping the last still must open CategoryActivity with from_id 1, that position under
		// "positon" and only the stills as infos. For example, when 4 of 30 results are GIFs, the
		// position is 25 and infos has 26 entries.
		gv.performItemClick(null, expected.size() - 1, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("from_id", 0));
		assertEquals(expected.size() - 1, next.getIntExtra("positon", -1));
		ArrayList<TempImageInfo> infos = next.getParcelableArrayListExtra("infos");
		assertEquals(expected.get(0), infos.get(0).getImageUrl());
		assertEquals(expected.size(), infos.size());

		// The first back only swaps the grid for the keyword group; only the second back finishes
		// the screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, gv.getVisibility());
		assertEquals(View.VISIBLE, group.getVisibility());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void typedWordDropsGifResults() throws Exception {
		SearchActivity activity = startWithWords();
		GridView gv = (GridView) activity.findViewById(R.id.search_gv);
		List<String> page = searchPage("校花搞笑大图", 1);
		List<String> expected = stills(page);
		// The page must mix stills and GIFs, or the count check could pass without any filtering
		// taking place.
		assertTrue(expected.size() > 0 && expected.size() < page.size());

		((EditText) activity.findViewById(R.id.search_input)).setText("校花搞笑");
		activity.findViewById(R.id.search_ok).performClick();
		waitFor(() -> gv.getAdapter() != null);
		assertEquals(expected.size(), gv.getAdapter().getCount());
	}

	@Test
	public void aSecondSearchShowsItsOwnFirstResults() throws Exception {
		SearchActivity activity = startWithWords();
		GridView gv = (GridView) activity.findViewById(R.id.search_gv);
		View progress = activity.findViewById(R.id.search_progress);
		((ViewGroup) activity.findViewById(R.id.search_group)).getChildAt(0).performClick();
		waitFor(() -> gv.getAdapter() != null);

		List<String> expected = stills(searchPage("最新大图", 1));
		((EditText) activity.findViewById(R.id.search_input)).setText("最新");
		activity.findViewById(R.id.search_ok).performClick();
		// The adapter is already set by the first search, so waiting for it would return at once.
		// The progress view going GONE marks the second answer instead, and the count and first
		// URL then prove the grid holds the second search's results.
		waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals(expected.size(), gv.getAdapter().getCount());
		gv.performItemClick(null, 0, 0);
		ArrayList<TempImageInfo> shown = shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra("infos");
		assertEquals(expected.get(0), shown.get(0).getImageUrl());

		// Only the eleventh card shows the ad, also when its view comes back for another row.
		View card = gv.getAdapter().getView(10, null, gv);
		assertEquals(View.VISIBLE, card.findViewById(R.id.adview).getVisibility());
		assertEquals(View.GONE, gv.getAdapter().getView(3, card, gv).findViewById(R.id.adview).getVisibility());
	}

	@Test
	public void emptyInputSendsNoRequest() throws Exception {
		SearchActivity activity = startSearch();
		activity.findViewById(R.id.search_ok).performClick();
		// This is checked synchronously after the click: anything but VISIBLE passes, so INVISIBLE
		// and GONE both count as no request.
		assertNotEquals(View.VISIBLE, activity.findViewById(R.id.search_progress).getVisibility());
		Thread.sleep(300);
		waitFor(() -> true);
		assertNull(((GridView) activity.findViewById(R.id.search_gv)).getAdapter());
	}
}
