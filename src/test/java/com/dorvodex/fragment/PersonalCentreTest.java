/*
 * Drives PersonalActivity under Robolectric, starting it from the intent of MainActivity's tab
 * "SEVEN" the way that tab does. The tests follow each button to the screen it opens, or check the
 * toast shown when there is nothing to open. They also cover the picture picker's paging after a
 * failed load, choosing a personal picture, and the broadcast that redraws the call pictures.
 * Pictures are copied into the app's image folder, and saved records are written through the ORM
 * classes before the screens that list them are opened.
 */
package com.dorvodex.fragment;

import static me.dorvodex.activity.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvodex.database.orm.CommentImageInfo;
import com.dorvodex.database.orm.SaveImageInfo;
import com.dorvodex.weimeishijie.R;
import com.veldalin.utils.FileUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import me.dorvodex.activity.GifScreensTest;
import me.dorvodex.activity.MainActivity;
import me.dorvodex.activity.PreviewActivity;
import me.dorvodex.app.App;
import me.dorvodex.app.RetainingApp;
import pl.droidsonroids.gif.GifDrawable;
import uk.co.senab.photoview.PhotoView;

/** PersonalActivity opened as MainActivity's tab "SEVEN" opens it, and the screens it reaches. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
	private PersonalActivity personal;

	@Before
	public void openFromTheTab() {
		Robolectric.buildActivity(MainActivity.class).setup();
		((RadioButton) ((RadioGroup) MainActivity.firstCheck.getParent()).getChildAt(6)).setChecked(true);
		// The tab's content intent is started as a separate activity, because the tab host does
		// not create it under Robolectric.
		personal = start(shadowOf(shadowOf(MainActivity.mHost).getSpecByTag("SEVEN")).getContentAsIntent());
	}

	@Test
	public void downloadsAndCommentsOnlyTellTheUserUntilSomethingIsSaved() throws Exception {
		// Before anything is saved, each button only shows a toast and starts no activity.
		click(R.id.personal_download);
		assertEquals("赶快去下载图片", ShadowToast.getTextOfLatestToast());
		click(R.id.personal_comment);
		assertEquals("赶快去评论一下吧", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(personal).getNextStartedActivity());

		String path = picture("p01.jpg");
		SaveImageInfo saved = new SaveImageInfo();
		// The saved URL is built from FileUtils.HOST, and the comment refers to the same local
		// path as the saved download.
		saved.setImageBigUrl(FileUtils.HOST + "p01.jpg");
		saved.setImageBigPath(path);
		SaveImageInfo.setSaveImageInfo(saved);
		CommentImageInfo comment = new CommentImageInfo();
		comment.setImageBigPath(path);
		comment.setCommentContent("真好看");
		comment.setDate("2014-06-01 12:00");
		CommentImageInfo.setCommentImageInfo(comment);

		click(R.id.personal_download);
		final Activity downloads = start(shadowOf(personal).getNextStartedActivity());
		assertTrue(downloads instanceof MyDownLoadActivity);
		final ListView list = downloads.findViewById(R.id.my_lv);
		assertEquals(1, list.getCount());
		// The row image loads asynchronously, so the test waits until a drawable is set.
		waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.my_item_image)).getDrawable() != null);
		// The back button finishes the downloads screen.
		downloads.findViewById(R.id.back).performClick();
		assertTrue(downloads.isFinishing());

		click(R.id.personal_comment);
		Activity comments = start(shadowOf(personal).getNextStartedActivity());
		assertTrue(comments instanceof MyCommentActivity);
		View row = ((ListView) comments.findViewById(R.id.my_lv)).getChildAt(0);
		assertEquals("真好看", ((TextView) row.findViewById(R.id.my_item_comment)).getText().toString());
		assertEquals("2014-06-01 12:00", ((TextView) row.findViewById(R.id.my_item_date)).getText().toString());
	}

	@Test
	public void callPicturesPreviewWhenSetAndOtherwiseSwitchToTabOne() throws Exception {
		// With no call picture set, each call button switches MainActivity to tab "ONE" and checks
		// the first radio button instead of opening a preview.
		click(R.id.personal_lai);
		assertEquals("ONE", MainActivity.mHost.getCurrentTabTag());
		assertTrue(MainActivity.firstCheck.isChecked());
		// Returns to tab "SEVEN" so the second button starts from the same state.
		MainActivity.mHost.setCurrentTabByTag("SEVEN");
		click(R.id.personal_qu);
		assertEquals("ONE", MainActivity.mHost.getCurrentTabTag());

		App.setLaidianImagePath(picture("p01.jpg"));
		App.setImageType("jpg");
		click(R.id.personal_lai);
		Activity preview = start(shadowOf(personal).getNextStartedActivity());
		assertTrue(preview instanceof PreviewActivity);
		// A jpg type shows a bitmap in the PhotoView and hides the GIF view, while the gif case
		// below does the reverse.
		assertTrue(((PhotoView) preview.findViewById(R.id.preview_imageview)).getDrawable() instanceof BitmapDrawable);
		assertEquals(View.GONE, preview.findViewById(R.id.preview_gif).getVisibility());

		App.setqudianImagePath(picture("g03.gif"));
		App.setquImageType("gif");
		click(R.id.personal_qu);
		Activity previewQu = start(shadowOf(personal).getNextStartedActivity());
		assertTrue(previewQu instanceof PreviewQuActivity);
		assertTrue(((ImageView) previewQu.findViewById(R.id.preview_gif)).getDrawable() instanceof GifDrawable);
		assertEquals(View.GONE, previewQu.findViewById(R.id.preview_imageview).getVisibility());
	}

	@Test
	public void pickingAPictureMakesItThePersonalPicture() throws Exception {
		click(R.id.personal_top_diy);
		// The picker is opened for a result, so it is read from the for-result queue.
		Intent pick = shadowOf(personal).getNextStartedActivityForResult().intent;
		final PersonalTopDiyActivity diy = (PersonalTopDiyActivity) start(pick);
		final ListView list = diy.findViewById(R.id.most_lv);
		// Waits until more than one row is listed, so the first row holds a picture rather than
		// only the footer.
		waitFor(() -> list.getCount() > 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Picking a row downloads the picture, then finishes the picker; the stored path must then
		// point to an existing file.
		waitFor(diy::isFinishing);
		String path = App.getPersonalImagePath();
		assertTrue(new File(path).exists());

		// The result is delivered as cancelled with no data, yet the picture still shows, so
		// PersonalActivity takes it from the stored path and not from the result.
		shadowOf(personal).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertTrue(shows(R.id.personal_top_diy, path));
	}

	@Test
	public void pickerLoadsOnAfterAFailedPageAndShowsEveryPictureOnce() throws Exception {
		// With the server unreachable, the first page load fails.
		RetainingApp.reachable(false);
		click(R.id.personal_top_diy);
		final PersonalTopDiyActivity diy = start(shadowOf(personal).getNextStartedActivityForResult().intent);
		final ListView list = diy.findViewById(R.id.most_lv);
		// The private isDownloading flag is read through reflection to see when a load starts and
		// when it ends.
		final Field busy = PersonalTopDiyActivity.class.getDeclaredField("isDownloading");
		busy.setAccessible(true);
		// Keeps reporting an idle scroll until a load starts, then waits for that failed load to
		// finish.
		GifScreensTest.waitFor(() -> {
			diy.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			return busy.getBoolean(diy);
		});
		GifScreensTest.waitFor(() -> !busy.getBoolean(diy));

		RetainingApp.reachable(true);
		// Fetches the server's list directly and counts the entries that carry a date, which is
		// how many pictures the picker should show.
		JSONArray served = new JSONArray(new String(new URL("http://gallery.example/selectimageinfo?start=0&range=100")
				.openStream().readAllBytes(), "UTF-8"));
		int dated = 0;
		for (int i = 0; i < served.length(); i++) {
			dated += served.getJSONObject(i).has("date") ? 1 : 0;
		}
		final int all = dated;
		// Paging to the end: every picture the app can read (an entry without a date it drops) once,
		// then the end footer.
		waitFor(() -> {
			// Scrolls to the last row and reports an idle scroll, which asks for the next page,
			// until the list grows past the expected count.
			list.setSelection(list.getCount() - 1);
			diy.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			return list.getCount() > all;
		});
		// Each picture once plus one footer row; a duplicate or a missing page would change the
		// total.
		assertEquals(all + 1, list.getCount());
	}

	@Test
	public void phoneBroadcastRedrawsTheMatchingPicture() throws Exception {
		App.setLaidianImagePath(picture("p01.jpg"));
		App.setqudianImagePath(picture("p02.jpg"));
		// Type 1 redraws only the "lai" picture, so the "qu" view does not yet show its picture.
		broadcast(1);
		assertTrue(shows(R.id.personal_lai, App.getLaidianImagePath()));
		assertFalse(shows(R.id.personal_qu, App.getqudianImagePath()));
		broadcast(0);
		// Type 0 then redraws the "qu" picture.
		assertTrue(shows(R.id.personal_qu, App.getqudianImagePath()));
	}

	private void broadcast(int type) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PersonalActivity.action).putExtra("type", type));
		// Idling the main looper delivers the broadcast to the activity's receiver before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean shows(int id, String path) {
		ImageView view = personal.findViewById(id);
		// sameAs compares pixels, so the view must show the decoded file itself and not merely
		// some bitmap.
		return view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(path));
	}

	private void click(int id) {
		personal.findViewById(id).performClick();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent) {
		try {
			// Builds whichever activity the intent names, through a cast that the callers'
			// assertions check.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A server picture copied into the app's image folder, as the app saves its pictures. */
	private static String picture(String name) throws Exception {
		// Copies the named file from the server's thumbnail data folder into the app's image
		// folder, replacing any file already there from an earlier test.
		File file = new File(FileUtils.getImageFilePath(), name);
		Files.copy(new File("stubs/server/data/thumbnail", name).toPath(), file.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		return file.getPath();
	}
}
