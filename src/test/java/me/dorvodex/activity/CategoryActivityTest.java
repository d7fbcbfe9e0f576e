/*
 * Tests CategoryActivity in two modes. Started with a search word, it loads pages itself and
 * fetches the next one as the pager nears its end. Started with SearchActivity's results, it shows
 * them and offers save and more. Expected counts come from the same search pages read through
 * searchPage and stills, so the test follows whatever the server returns. startWithResults builds
 * the result list from the first page of the search and opens at position 1, which the save and
 * more tests rely on.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.dorvodex.weimeishijie.R;
import com.veldalin.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.dorvodex.bean.TempImageInfo;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest extends SearchScreensBase {

	@Test
	public void searchModePagesAndFetchesMoreNearTheEnd() throws Exception {
		// As TodayMostActivity opens it for a hot word.
		Intent intent = intent(CategoryActivity.class).putExtra("word", "模特").putExtra("from_id", 5);
		CategoryActivity activity = start(CategoryActivity.class, intent);
		ViewPager pager = activity.findViewById(R.id.category_viewpager_vp);
		waitFor(() -> pager.getAdapter() != null);
		int first = pager.getAdapter().getCount();
		// The activity's first page must hold as many pictures as the first page of the 高清模特
		// search.
		assertEquals(stills(searchPage("高清模特", 1)).size(), first);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.category_top).getVisibility());

		// The page starting at index first is what the activity should append. It must not be
		// empty, or the growth check would prove nothing.
		int more = stills(searchPage("高清模特", first)).size();
		assertTrue(more > 0);
		// Moving to the second-to-last page is close enough to the end to trigger the next load.
		pager.setCurrentItem(first - 2);
		waitFor(() -> pager.getAdapter().getCount() > first);
		assertEquals(first + more, pager.getAdapter().getCount());
	}

	/** Search results as SearchActivity hands them over, opened at position 1. */
	private CategoryActivity startWithResults(ArrayList<TempImageInfo> infos) throws Exception {
		for (String url : stills(searchPage("校花选美大图", 1))) {
			TempImageInfo info = new TempImageInfo();
			info.setImageUrl(url);
			// The host page URL is the picture URL with thumbnail swapped for page. The more test
			// expects this value to reach WebViewActivity.
			info.setImageHostUrl(url.replace("thumbnail", "page"));
			infos.add(info);
		}
		Intent intent = intent(CategoryActivity.class).putExtra("from_id", 1).putExtra("infos", infos)
				.putExtra("positon", 1);
		return start(CategoryActivity.class, intent);
	}

	@Test
	public void savingTwiceKeepsOneFileAndSaysItExists() throws Exception {
		CategoryActivity activity = startWithResults(new ArrayList<TempImageInfo>());
		activity.findViewById(R.id.category_viewpager_save).performClick();
		waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.category_viewpager_save).performClick();
		waitFor(() -> "图片已经存在了哦".equals(ShadowToast.getTextOfLatestToast()));
		// The image folder holding just one file shows that the second save wrote nothing.
		assertEquals(1, new File(FileUtils.getImageFilePath()).listFiles().length);
	}

	@Test
	public void saveKeepsThePictureTappedWhenThePageChangesWhileItLoads() throws Exception {
		ArrayList<TempImageInfo> infos = new ArrayList<TempImageInfo>();
		CategoryActivity activity = startWithResults(infos);
		activity.findViewById(R.id.category_viewpager_save).performClick();
		((ViewPager) activity.findViewById(R.id.category_viewpager_vp)).setCurrentItem(0);
		waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(FileUtils.isImageExsit(infos.get(1).getImageUrl()));
		assertFalse(FileUtils.isImageExsit(infos.get(0).getImageUrl()));
	}

	@Test
	public void moreOpensTheSourcePage() throws Exception {
		ArrayList<TempImageInfo> infos = new ArrayList<TempImageInfo>();
		CategoryActivity activity = startWithResults(infos);
		activity.findViewById(R.id.category_viewpager_more).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		String url = infos.get(1).getImageHostUrl();
		assertEquals(url, next.getStringExtra("url"));

		WebViewActivity web = start(WebViewActivity.class, next);
		// The web view's last loaded URL shows that WebViewActivity opens the host URL it was
		// given.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.detail_webview)).getLastLoadedUrl());
	}
}
