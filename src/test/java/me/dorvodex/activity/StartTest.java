/*
 * Checks the app's opening screens under Robolectric: ShanpingActivity's timed hand-off to
 * MainActivity, MainActivity's seven tabs and bottom bar, and MainBeautyShow's pages and overflow
 * menu. The tabs are reached through MainActivity's static mHost and firstCheck, and
 * MainBeautyShow's pages load from the server. The splash tests step the paused main looper by
 * fixed durations. The page tests poll with waitFor, which has a 20 s limit here against 30 s in
 * SearchScreensBase.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.SubMenu;
import com.dorvodex.fragment.BeautyShowFragment;
import com.dorvodex.fragment.GifFragment;
import com.dorvodex.fragment.PersonalActivity;
import com.dorvodex.fragment.ShowFragment;
import com.dorvodex.weimeishijie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The start: splash, the tabs of MainActivity, MainBeautyShow against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Runs the main looper until done holds (network answers arrive on background threads). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The condition is checked first, so one that already holds returns without idling.
		// Otherwise each pass runs the due main-looper tasks and sleeps 20 ms so background
		// answers can be posted.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void splashOpensMainActivityAfterItsDelayAndFinishes() {
		ShanpingActivity splash = Robolectric.buildActivity(ShanpingActivity.class).setup().get();
		// Nothing has started at 1400 ms and MainActivity has started by 1500 ms, so the splash
		// delay falls in that last 100 ms. The intent carries an empty keyword list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringArrayListExtra("keyword").isEmpty());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void leavingTheSplashBeforeItsDelayOpensNothing() {
		ActivityController<ShanpingActivity> splash = Robolectric.buildActivity(ShanpingActivity.class).setup();
		// Back is pressed and the controller then destroys the splash, so the two seconds idled
		// afterward test that the pending hand-off is dropped.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void tabsCarryTheScreensAndTheBottomBarSwitchesThem() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowTabHost host = shadowOf(MainActivity.mHost);
		String[] tags = { "ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN" };
		Class<?>[] screens = { MainBeautyShow.class, ShowFragment.class, GifFragment.class,
				TodayMostActivity.class, MainCategoryActivity.class, RecommendActivity.class,
				PersonalActivity.class };
		// Tag i maps to screens[i], for example "FOUR" to TodayMostActivity, as read from each tab
		// spec's content intent.
		for (int i = 0; i < tags.length; i++) {
			assertEquals(screens[i].getName(), shadowOf(host.getSpecByTag(tags[i]))
					.getContentAsIntent().getComponent().getClassName());
		}
		ViewGroup bar = main.findViewById(R.id.main_radio);
		((RadioButton) bar.getChildAt(6)).setChecked(true);
		assertEquals("SEVEN", MainActivity.mHost.getCurrentTabTag());
		MainActivity.mHost.setCurrentTabByTag("ONE");
		assertEquals(MainBeautyShow.class.getName(), shadowOf(host.getCurrentTabSpec())
				.getContentAsIntent().getComponent().getClassName());
		MainActivity.firstCheck.setChecked(true);
		assertEquals("ONE", MainActivity.mHost.getCurrentTabTag());
	}

	@Test
	public void beautyShowLoadsTheShownPageAndEachSelectedOne() throws Exception {
		final MainBeautyShow show = Robolectric.buildActivity(MainBeautyShow.class).setup().get();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) show.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("最火", ((TextView) tabs.getChildAt(1)).getText().toString().trim());
		// Only the shown page loads at start: once page 0 has items, page 1 is still empty, and it
		// fills only after its tab is tapped.
		waitFor(() -> grid(show, 0).getCount() > 0);
		assertEquals(0, grid(show, 1).getCount());

		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) show.findViewById(R.id.pager)).getCurrentItem());
		waitFor(() -> grid(show, 1).getCount() > 0);

		MenuBuilder menu = new MenuBuilder(show);
		// The options menu is built into a MenuBuilder by hand. Its first item's submenu holds
		// three entries, which must open SettingActivity, RadarActivity and SearchActivity in that
		// order. Each getNextStartedActivity call takes the intent off the queue, so each pass
		// sees only its own intent.
		show.onCreateOptionsMenu(menu);
		SubMenu overflow = menu.getItem(0).getSubMenu();
		Class<?>[] opened = { SettingActivity.class, RadarActivity.class, SearchActivity.class };
		for (int i = 0; i < 3; i++) {
			show.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, overflow.getItem(i));
			assertEquals(opened[i].getName(),
					shadowOf(show).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void beautyShowLoadsPagesAgainAfterARecreation() throws Exception {
		ActivityController<MainBeautyShow> controller =
				Robolectric.buildActivity(MainBeautyShow.class).setup();
		waitFor(() -> grid(controller.get(), 0).getCount() > 0);
		// recreate replaces the activity, so controller.get() must be read again and the grids
		// looked up in the new instance's fragments.
		controller.recreate();
		final MainBeautyShow show = controller.get();
		waitFor(() -> grid(show, 0).getCount() > 0);
		((ViewPager) show.findViewById(R.id.pager)).setCurrentItem(1);
		waitFor(() -> grid(show, 1).getCount() > 0);
		GridView hottest = grid(show, 1);
		assertEquals(8, hottest.getCount());
		// Each of the eight positions must pass its own file name as url, the PNG entries
		// included. This shows that after recreation, taps are still bound to the right items.
		String[] tagged = { "p01.jpg", "p02.jpg", "p03.png", "p04.jpg", "p05.jpg", "p06.png",
				"p07.jpg", "p08.jpg" };
		for (int i = 0; i < 8; i++) {
			hottest.performItemClick(null, i, 0);
			assertEquals(tagged[i], shadowOf(show).getNextStartedActivity().getStringExtra("url"));
		}
	}

	private static GridView grid(MainBeautyShow show, int page) {
		return (GridView) ((BeautyShowFragment) show.adapter.getFragment(page)).getView()
				.findViewById(R.id.beauty_show_gv);
	}
}
