/*
 * Covers SettingActivity (saved pictures, cache clearing, the Wi-Fi switch), TodayMostActivity's
 * hot words and RadarActivity's timed scan. Expected words and pages are read from the server
 * through SearchScreensBase. The timer tests advance the paused main looper by fixed durations, so
 * their bounds fix when a delayed step may fire.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvodex.weimeishijie.R;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.veldalin.utils.FileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import me.dorvodex.app.App;

@RunWith(RobolectricTestRunner.class)
public class SettingRadarMostTest extends SearchScreensBase {

	@Test
	public void myPicturesSaysNoneThenPagesTheSavedFiles() throws Exception {
		SettingActivity setting = start(SettingActivity.class, intent(SettingActivity.class));
		setting.findViewById(R.id.setting_mysave).performClick();
		// The first tap must find no saved files, so it shows the toast and starts nothing. The
		// second tap then sees exactly the two files written below.
		assertEquals("您还没有保存图片哦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(setting).getNextStartedActivity());

		for (String name : new String[] { "a", "b" }) {
			Files.write(new File(FileUtils.getImageFilePath(), name).toPath(), new byte[] { 1 });
		}
		setting.findViewById(R.id.setting_mysave).performClick();
		Intent next = shadowOf(setting).getNextStartedActivity();
		// The intent carries from_id 6. CategoryActivity, started with it, pages one item per file
		// and hides its top bar.
		assertEquals(6, next.getIntExtra("from_id", 0));
		CategoryActivity pictures = start(CategoryActivity.class, next);
		assertEquals(2, ((ViewPager) pictures.findViewById(R.id.category_viewpager_vp)).getAdapter().getCount());
		assertEquals(View.INVISIBLE, pictures.findViewById(R.id.category_top).getVisibility());
	}

	@Test
	public void clearingTheCacheDeletesItsFolders() throws Exception {
		SettingActivity setting = start(SettingActivity.class, intent(SettingActivity.class));
		File[] dirs = { StorageUtils.getCacheDirectory(setting), StorageUtils.getIndividualCacheDirectory(setting),
				new File(FileUtils.getImageFilePath()) };
		for (File dir : dirs) {
			// A subfolder with a file inside means the clear must delete folders recursively for
			// the check below to pass.
			new File(dir, "sub").mkdirs();
			Files.write(new File(dir, "sub/x").toPath(), new byte[] { 1 });
		}
		View progress = setting.findViewById(R.id.setting_progress);
		setting.findViewById(R.id.setting_clear).performClick();
		// The progress view is shown at once on the click and hidden when the clear has finished,
		// so waiting for GONE marks the end of the work.
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitFor(() -> progress.getVisibility() == View.GONE);
		for (File dir : dirs) {
			// The cache folder itself comes back empty: the next StorageUtils call recreates it.
			assertFalse(dir.getPath(), new File(dir, "sub").exists());
		}
	}

	@Test
	public void wifiSwitchTogglesItsPicture() {
		SettingActivity setting = start(SettingActivity.class, intent(SettingActivity.class));
		View wifi = setting.findViewById(R.id.setting_wifi_switch);
		// The test expects the first tap to show the off picture and the second the on picture, so
		// the switch starts on.
		wifi.performClick();
		assertEquals(R.drawable.btn_switch_off, shadowOf(wifi.getBackground()).getCreatedFromResId());
		wifi.performClick();
		assertEquals(R.drawable.btn_switch_on, shadowOf(wifi.getBackground()).getCreatedFromResId());
	}

	@Test
	public void hotWordsOpenTheGifGridOrThePager() throws Exception {
		TodayMostActivity most = start(TodayMostActivity.class, intent(TodayMostActivity.class));
		ListView lv = most.findViewById(R.id.most_lv);
		waitFor(() -> lv.getAdapter() != null);
		JSONObject hot = words("hot");
		assertEquals(8, lv.getAdapter().getCount());
		int gif = -1;
		for (int i = 0; i < 8; i++) {
			assertEquals(hot.getString("a" + (i + 1)), lv.getAdapter().getItem(i));
			// gif ends as the index of the last of the eight words ending in "gif". other is 1
			// when that word is first and 0 otherwise, so the two taps hit different rows.
			if (hot.getString("a" + (i + 1)).endsWith("gif")) {
				gif = i;
			}
		}
		int other = gif == 0 ? 1 : 0;

		// A word ending in "gif" must open MainCategoryDetailActivity with it as keyword. Any
		// other word opens CategoryActivity with it as word and from_id 5.
		lv.performItemClick(null, gif, 0);
		Intent next = shadowOf(most).getNextStartedActivity();
		assertEquals(MainCategoryDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(lv.getAdapter().getItem(gif), next.getStringExtra("keyword"));

		lv.performItemClick(null, other, 0);
		next = shadowOf(most).getNextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(lv.getAdapter().getItem(other), next.getStringExtra("word"));
		assertEquals(5, next.getIntExtra("from_id", 0));
	}

	@Test
	public void scanOpensResultsForPlaceAndCategoryAfterASecond() throws Exception {
		RadarActivity radar = start(RadarActivity.class, intent(RadarActivity.class));
		radar.findViewById(R.id.radar_start).performClick();
		// Nothing has started at 900 ms and the result has started by 1100 ms, so the scan's delay
		// lies between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(radar).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(radar).getNextStartedActivity();
		assertEquals(RadarResultActivity.class.getName(), next.getComponent().getClassName());
		String title = next.getStringExtra("title");
		// The title is the fixed prefix followed by the category, so removing the prefix leaves
		// one of the four listed categories. The search word is that category placed after the
		// city or the province.
		String category = title.substring("雷达扫描了附近的".length());
		assertTrue(Arrays.asList("旅游景点", "美女", "公园", "校花").contains(category));
		String word = next.getStringExtra("word");
		assertTrue(word.equals(App.getCity() + category) || word.equals(App.getProvince() + category));

		RadarResultActivity result = start(RadarResultActivity.class, next);
		assertEquals(title, ((TextView) result.findViewById(R.id.radar_result_title)).getText().toString());
		waitFor(() -> result.findViewById(R.id.radar_result_progress).getVisibility() == View.GONE);
		GridView gv = result.findViewById(R.id.radar_result_gv);
		// Unlike SearchActivity, the expected page is fetched for the word exactly as sent,
		// without a suffix.
		assertEquals(stills(searchPage(word, 1)).size(), gv.getAdapter().getCount());
		result.findViewById(R.id.radar_result_back).performClick();
		assertTrue(result.isFinishing());
	}

	@Test
	public void stoppingTheScanFirstOpensNothing() {
		RadarActivity radar = start(RadarActivity.class, intent(RadarActivity.class));
		radar.findViewById(R.id.radar_start).performClick();
		// A second tap on the same button stops the scan, so two seconds of idling, which is past
		// the delay, start nothing.
		radar.findViewById(R.id.radar_start).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(radar).getNextStartedActivity());
	}

	@Test
	public void leavingDuringTheScanOpensNothing() {
		ActivityController<RadarActivity> radar = Robolectric.buildActivity(RadarActivity.class).setup();
		radar.get().findViewById(R.id.radar_start).performClick();
		radar.get().findViewById(R.id.radar_back).performClick();
		// The controller runs pause, stop and destroy after the back tap. The two seconds idled
		// afterward check that a scan pending at teardown opens no screen.
		radar.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(radar.get()).getNextStartedActivity());
	}
}
