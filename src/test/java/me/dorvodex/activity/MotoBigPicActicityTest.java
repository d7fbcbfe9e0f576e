/*
 * Drives MotoBigPicActicity, the picture pager, both from the CaiNixihuan list and from hand-built
 * intents. It covers likes, comments, saving, the call-wall choice, returning results and the
 * recommendation panel. start builds the screen and waits until its pager has pages, menu taps
 * RayMenu items, and get reads server answers so the tests can check what the app sent. Database
 * rows and files persist within a test, so later steps read what earlier ones wrote.
 */
package me.dorvodex.activity;

import static me.dorvodex.activity.GifScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvodex.database.orm.CommentImageInfo;
import com.dorvodex.database.orm.LaiPhoneDisplayInfo;
import com.dorvodex.database.orm.SaveImageInfo;
import com.dorvodex.fragment.CaiNixihuanActivity;
import com.dorvodex.weimeishijie.R;
import com.veldalin.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import me.dorvodex.bean.ImageInfo;
import me.dorvodex.view.HackyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MotoBigPicActicityTest {

	/**
	 * Reads the whole response body as UTF-8. Tests use it to compare server state before and
	 * after an action.
	 */
	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/**
	 * Runs setup(), then uses the shared waitFor until the pager's adapter is set. At least one
	 * page must exist.
	 */
	static MotoBigPicActicity start(Intent intent) throws Exception {
		final MotoBigPicActicity moto = Robolectric.buildActivity(MotoBigPicActicity.class, intent).setup().get();
		final HackyViewPager pager = (HackyViewPager) moto.findViewById(R.id.category_viewpager_vp);
		waitFor(() -> pager.getAdapter() != null);
		assertTrue(pager.getAdapter().getCount() > 0);
		return moto;
	}

	/** Chooses item i of the RayMenu (its first child is the toggle). */
	static void menu(MotoBigPicActicity moto, int i) {
		android.view.ViewGroup rayMenu = (android.view.ViewGroup) moto.findViewById(R.id.ray_menu);
		// The toggle is clicked first so that the item is reached through an opened menu.
		rayMenu.getChildAt(0).performClick();
		rayMenu.getChildAt(i + 1).performClick();
	}

	@Test
	public void caiNixihuanDetailCommentsSetsCallWallAndReturnsCountsToTheRow() throws Exception {
		CaiNixihuanActivity cai = Robolectric.buildActivity(CaiNixihuanActivity.class).setup().get();
		final ListView lv = (ListView) cai.findViewById(R.id.cainixihuan_lv);
		// Rows appear only after the list's data arrives.
		waitFor(() -> lv.getChildCount() > 0);
		// The adapter's items are the row views themselves, so their text views show exactly what
		// is on screen.
		View row = (View) lv.getAdapter().getItem(0);
		TextView use = (TextView) row.findViewById(R.id.zan);
		int used = Integer.parseInt(use.getText().toString());
		int comments = Integer.parseInt(((TextView) row.findViewById(R.id.comment)).getText().toString());
		// Tapping the row raises its displayed count by one at once. It also passes the raised
		// count as "zan" and the unchanged comment count as "commentnumber".
		lv.performItemClick(row, 0, 0);
		assertEquals(String.valueOf(used + 1), use.getText().toString());
		Intent intent = shadowOf(cai).getNextStartedActivityForResult().intent;
		assertEquals(used + 1, intent.getIntExtra("zan", -1));
		assertEquals(comments, intent.getIntExtra("commentnumber", -1));

		final MotoBigPicActicity moto = start(intent);
		final TextView toComment = (TextView) moto.findViewById(R.id.category_viewpager_tocomment);
		// Menu item 3 opens the comment dialog. Pressing ok with empty input only shows the prompt
		// toast.
		menu(moto, 3);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_comment_ok).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// nanoTime makes the text unique, so the server lookup below matches only this run's
		// comment.
		String text = "comment " + System.nanoTime();
		((EditText) dialog.findViewById(R.id.dialog_comment_input)).setText(text);
		dialog.findViewById(R.id.dialog_comment_ok).performClick();
		// Sending must raise the on-screen comment count by one and store a CommentImageInfo row
		// holding the text and the path of a saved big image.
		waitFor(() -> String.valueOf(comments + 1).equals(toComment.getText().toString()));
		waitFor(() -> CommentImageInfo.getAll().size() == 1);
		assertEquals(text, CommentImageInfo.getAll().get(0).getCommentContent());
		assertTrue(new File(CommentImageInfo.getAll().get(0).getImageBigPath()).isFile());
		// The server keys comments by the full thumbnail url, built here from the intent's "url"
		// extra. Finding the text in its answer shows the comment reached the server.
		String imageid = "http://images.example/thumbnail/" + intent.getStringExtra("url");
		assertTrue(get("http://storage.example/comment?imageid=" + URLEncoder.encode(imageid, "UTF-8")).contains(text));

		// Item 0 opens the call-wall dialog. Its positive button is expected to store a jpg
		// LaiPhoneDisplayInfo row and broadcast with type 1.
		menu(moto, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> LaiPhoneDisplayInfo.getAll().size() == 1);
		assertEquals("jpg", LaiPhoneDisplayInfo.getAll().get(0).getImagetype());
		assertTrue(new File(LaiPhoneDisplayInfo.getAll().get(0).getImageUrl()).isFile());
		Intent broadcast = shadowOf(moto.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.dorvodex.phone", broadcast.getAction());
		assertEquals(1, broadcast.getIntExtra("type", -1));

		// Back sets the screen's result intent. Feeding that intent to the list as the result for
		// the row's intent must update the row's comment count and the text of its sanwei field.
		moto.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(cai).receiveResult(intent, 0, shadowOf(moto).getResultIntent());
		assertEquals(String.valueOf(comments + 1), ((TextView) row.findViewById(R.id.comment)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.sanwei)).getText().toString().endsWith("人设置通话展示"));
	}

	@Test
	public void aLikeCountsOnceAndSaveRecordsAndWritesThePicture() throws Exception {
		// The Intent ShowFragment builds for the first model.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MotoBigPicActicity.class);
		intent.putExtra("url", "m01.png");
		intent.putExtra("zan", 20);
		intent.putExtra("commentnumber", 0);
		intent.putExtra("position", 0);
		intent.putExtra("name", "m");
		intent.putExtra("sanwei", "84-60-88");
		intent.putExtra("city", "c");
		MotoBigPicActicity moto = start(intent);
		TextView zan = (TextView) moto.findViewById(R.id.category_viewpager_zan);
		String models = "http://animations.example/selecttmotoinfo?start=0&range=1&keyword="
				+ URLEncoder.encode("维多", "UTF-8");
		// The model list is read before the like so that the wait below can detect the change the
		// like causes on the server.
		String before = get(models);
		zan.performClick();
		// The count rises on screen at once, while the server answer changes later, hence the
		// wait.
		assertEquals("21", zan.getText().toString());
		waitFor(() -> !get(models).equals(before));
		String after = get(models);
		// A second like leaves the count at 21 and shows the already-liked toast. After 300 ms the
		// server answer must still equal the one after the first like, so no second like has taken
		// effect.
		zan.performClick();
		assertEquals("21", zan.getText().toString());
		assertEquals("您已经喜欢了，流连忘返了吧，亲?", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		assertEquals(after, get(models));

		// Item 2 saves the picture. This must store one SaveImageInfo row whose big url ends in
		// m01_1.jpg and write the file it points to.
		menu(moto, 2);
		waitFor(() -> SaveImageInfo.getAll().size() == 1);
		SaveImageInfo saved = SaveImageInfo.getAll().get(0);
		assertTrue(saved.getImageBigUrl().endsWith("m01_1.jpg"));
		assertTrue(new File(saved.getImageBigPath()).isFile());
	}

	static MotoBigPicActicity startModel() throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), MotoBigPicActicity.class).putExtra("url", "m01.png"));
	}

	@Test
	public void saveThatCannotWriteTheFileSaysItFailed() throws Exception {
		MotoBigPicActicity moto = startModel();
		// Storage that cannot be written: a plain file stands where the picture folder should be.
		File folder = new File(FileUtils.getImageFilePath());
		// File.delete fails on a non-empty folder, so this also requires that nothing has been
		// saved yet. createNewFile then puts a plain file in the folder's place.
		assertTrue(folder.delete() && folder.createNewFile());
		// Counting toasts before the save lets the wait detect the new toast even when earlier
		// toasts exist.
		int toasts = ShadowToast.shownToastCount();
		menu(moto, 2);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
		// Failure must be the only outcome; the success toast is never shown.
		assertFalse(ShadowToast.showedToast("图片保存成功"));
	}

	@Test
	public void recommendationPanelShowsOnlyLoadedPicturesAndKeepsTheLatestBatch() throws Exception {
		final MotoBigPicActicity moto = startModel();
		HackyViewPager pager = (HackyViewPager) moto.findViewById(R.id.category_viewpager_vp);
		View panel = moto.findViewById(R.id.category_recommend);
		// The last page is reached before any recommendation was fetched.
		pager.setCurrentItem(1, false);
		// onPageScrolled is reported twice at the last page. With no batch fetched yet, the panel
		// must stay hidden.
		moto.onPageScrolled(1, 0, 0);
		moto.onPageScrolled(1, 0, 0);
		assertNotEquals(View.VISIBLE, panel.getVisibility());

		// Each visit to the second-to-last page fetches a batch; the thumbnails show the latest.
		pager.setCurrentItem(0, false);
		// Showing page 0, the second-to-last of the two pages, triggers a fetch into
		// recommendInfos.
		waitFor(() -> moto.recommendInfos.size() > 0);
		final ImageInfo first = moto.recommendInfos.get(0);
		pager.setCurrentItem(1, false);
		pager.setCurrentItem(0, false);
		// Leaving page 0 and returning fetches again. The wait ends when the list has either grown
		// past 8 or had its first entry replaced.
		waitFor(() -> moto.recommendInfos.size() > 8 || moto.recommendInfos.get(0) != first);
		// A batch holds at most 8 (fewer when a served entry lacks a field); an appended one would
		// hold more.
		assertTrue(moto.recommendInfos.size() <= 8);
		pager.setCurrentItem(1, false);
		moto.onPageScrolled(1, 0, 0);
		moto.onPageScrolled(1, 0, 0);
		// On the last page, with a batch loaded, the panel shows; tapping one of its thumbnails
		// hides it.
		assertEquals(View.VISIBLE, panel.getVisibility());
		moto.findViewById(R.id.recommend_image02).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}
}
