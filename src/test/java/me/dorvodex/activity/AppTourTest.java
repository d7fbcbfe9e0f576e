/*
 * Walks the app's screens in order and records what each one shows. The fields hold the state of
 * one scan: read fills texts, sizes and the three flags by walking the visible view tree. show
 * resets them before each scan and repeats the scan until some list has items or eight seconds
 * pass. tour starts the splash, follows the activity it starts after 1.5 seconds, then starts each
 * of the seven tabs' activities from the tab host's specs.
 */
package me.dorvodex.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README start command (mvn -B test -Dtest=AppTourTest): starts the app as a user would, the
 * splash, MainActivity, then each tab's screen from that tab's Intent, against the stand-in
 * server; prints what each screen shows and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTourTest {
	/**
	 * shot is only ever incremented, so the image file names sort in the order the screens were
	 * visited.
	 */
	private int shot;
	private boolean lists, filled, picture;
	private final List<String> texts = new ArrayList<String>();
	private final List<String> sizes = new ArrayList<String>();

	@Test
	public void tour() throws Exception {
		ShanpingActivity splash = Robolectric.buildActivity(ShanpingActivity.class).setup().get();
		show(splash);
		// Advances the looper's clock past the splash delay, so the splash starts its next
		// activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		show(start(shadowOf(splash).getNextStartedActivity()));
		for (String tag : new String[] { "ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN" }) {
			// Each tab's content is an Intent, so starting it directly builds the same activity
			// the tab would host.
			Intent intent = shadowOf(shadowOf(MainActivity.mHost).getSpecByTag(tag)).getContentAsIntent();
			System.out.println("-- tab " + tag);
			show(start(intent));
		}
	}

	private static Activity start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the screen's lists to fill (if it has any), prints it and saves its picture. */
	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		long end = System.currentTimeMillis() + 8000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			texts.clear();
			sizes.clear();
			// All scan state is cleared on each pass, so the result reflects only the latest tree.
			lists = filled = picture = false;
			read(root);
		} while (lists && !filled && System.currentTimeMillis() < end);
		// A last pause and idle let content that arrives after the list filled settle before
		// printing and drawing.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name + "  title: " + activity.getTitle());
		System.out.println("   texts: " + texts);
		System.out.println("   lists: " + sizes);
		// A screen passes if it has a filled list, a shown picture or some text. Any list it has
		// must hold items.
		assertTrue(name + " shows nothing", filled || picture || !texts.isEmpty());
		assertTrue(name + " lists stay empty", filled || !lists);
		File png = new File("target/screens", String.format("%02d-%s.png", ++shot, name));
		try {
			png.getParentFile().mkdirs();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   png: " + png);
		} catch (Throwable e) {
			System.out.println("   png: not rendered here (" + e + ")");
		}
	}

	/** Collects the shown texts, list sizes, and whether a list has items or a picture shows. */
	private void read(View view) {
		// isShown is false for a hidden view and for anything under a hidden parent, so whole
		// hidden subtrees are skipped.
		if (!view.isShown()) {
			return;
		}
		picture |= view instanceof ImageView && ((ImageView) view).getDrawable() != null;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().trim());
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			int count = ((AdapterView<?>) view).getCount();
			if (view instanceof ListView) {
				// Headers and footers are subtracted, so a list holding only a loading footer
				// counts 0 and does not count as filled.
				count -= ((ListView) view).getHeaderViewsCount() + ((ListView) view).getFooterViewsCount();
			}
			sizes.add(view.getClass().getSimpleName() + "=" + count);
			lists = true;
			filled |= count > 0;
		}
		if (view instanceof ViewPager) {
			// Pager page counts are printed but do not set lists or filled.
			sizes.add("ViewPager pages=" + ((ViewPager) view).getAdapter().getCount());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				read(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
