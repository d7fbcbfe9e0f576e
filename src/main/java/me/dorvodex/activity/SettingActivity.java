/*
 * Settings screen whose buttons all report to one click handler. One button flips a switch image
 * and a flag. One opens the saved-images list, but only when the image folder holds files. One
 * sends a plain-text share through a chooser, two open the radar and search screens, and one
 * clears cached pictures through ClearCacheTask. That task shows the screen's progress bar,
 * deletes three folders off the main thread, then hides the bar and reports the result in a toast.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.veldalin.utils.FileUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dorvodex.weimeishijie.R;

import java.io.File;

public class SettingActivity extends Activity implements View.OnClickListener {

	private Button setting_wifi;// wifi开关按钮
	/**
	 * Starts true and is changed only by the switch button, whose background is swapped to match;
	 * nothing else in this class reads it.
	 */
	private boolean isWifiOn = true;
	private Button setting_invite;// 邀请好友
	private Button setting_clear;// 清除缓存
	private Button setting_shake;// 摇一摇
	private Button setting_test;// 查询图片
	private Button setting_save;// mysave
	private Button setting_comment;
	/**
	 * Every button is looked up and wired here. progress must be set before the clear button can
	 * be pressed, since onClick shows it and hands it to the task.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		setting_wifi = (Button) findViewById(R.id.setting_wifi_switch);
		setting_wifi.setOnClickListener(this);
		setting_invite = (Button) findViewById(R.id.setting_invite);
		setting_invite.setOnClickListener(this);

		setting_clear = (Button) findViewById(R.id.setting_clear);
		setting_clear.setOnClickListener(this);

		setting_shake = (Button) findViewById(R.id.setting_shake);
		setting_shake.setOnClickListener(this);

		setting_test = (Button) findViewById(R.id.setting_test);
		setting_test.setOnClickListener(this);

		setting_save = ((Button) findViewById(R.id.setting_mysave));

		// The rating button gets this activity as its listener here and is also kept in
		// setting_comment; its case in onClick does nothing.
		findViewById(R.id.setting_pingfeng).setOnClickListener(this);

		setting_save.setOnClickListener(this);
		setting_comment = (Button) findViewById(R.id.setting_pingfeng);
		progress = (ProgressBar) findViewById(R.id.setting_progress);
	}

	private ProgressBar progress;

	/**
	 * Branches on the clicked view's id; an id with no case falls to the default toast.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_wifi_switch:
			if (isWifiOn) {
				v.setBackgroundResource(R.drawable.btn_switch_off);
				isWifiOn = false;
			} else {
				v.setBackgroundResource(R.drawable.btn_switch_on);
				isWifiOn = true;
			}
			break;
		case R.id.setting_mysave:
			// listFiles gives null when the path is missing or is not a folder, so a null result
			// and an empty array both show the "nothing saved" toast instead of opening the list.
			File dir = new File(FileUtils.getImageFilePath());
			File[] files = dir.listFiles();
			if (files == null || files.length <= 0) {
				Toast.makeText(SettingActivity.this, "您还没有保存图片哦", Toast.LENGTH_LONG).show();
			} else {
				Intent savedImagesIntent = new Intent(this, CategoryActivity.class);
				savedImagesIntent.putExtra("params", "setting");
				savedImagesIntent.putExtra("from_id", 6);
				startActivity(savedImagesIntent);
			}
			break;
		case R.id.setting_invite:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, "分享");
			share.putExtra(Intent.EXTRA_TEXT, "偶正在使用电话墙，一起来使用吧");
			// The activity title is used as the chooser's heading.
			startActivity(Intent.createChooser(share, getTitle()));
			break;
		case R.id.setting_clear:// 清除缓存
			// The bar is made visible before the task starts and is hidden again in onPostExecute.
			progress.setVisibility(View.VISIBLE);
			ClearCacheTask clearTask = new ClearCacheTask(
					SettingActivity.this, progress);
			// The argument is not read by doInBackground.
			clearTask.execute("");
			break;
		case R.id.setting_shake: // 摇一摇
			Intent radarIntent = new Intent(SettingActivity.this,
					RadarActivity.class);
			startActivity(radarIntent);
			break;
		case R.id.setting_test:// 查询图片
			Intent search = new Intent(this, SearchActivity.class);
			startActivity(search);
			break;
		case R.id.setting_pingfeng:
			break;
		default:
			Toast.makeText(SettingActivity.this, "主人,功能正在为您开发中...",
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	// 清除sdcard上的缓存图片
	class ClearCacheTask extends AsyncTask<String, Void, String> {
		/**
		 * Used both for the cache directory lookups in the background and for the toast
		 * afterwards.
		 */
		private Context context;
		private ProgressBar progress;

		ClearCacheTask(Context context, ProgressBar progress) {
			this.context = context;
			this.progress = progress;
		}

		@Override
		protected String doInBackground(String... params) {
			// The three locations are cleared one after another. Each directory itself is removed
			// as well, not just its contents. A picture folder that is not there counts as cleared.
			File cacheDir = StorageUtils.getCacheDirectory(context);
			boolean cleared = deleteDir(cacheDir);
			File individualCacheDir = StorageUtils.getIndividualCacheDirectory(context);
			// Non-short-circuit &= means each folder is still deleted even if an earlier one
			// failed; for example, a failure on the first folder makes cleared false but the other
			// two are still tried.
			cleared &= deleteDir(individualCacheDir);
			// When the picture folder is absent, the || stops before deleteDir and this term is
			// true.
			cleared &= !getFileMainPath().exists() || deleteDir(getFileMainPath());
			return cleared ? "主人，缓存已经全部为您清除了" : "主人，有些缓存没能清除";
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, so views and toasts can be touched here.
			progress.setVisibility(View.GONE);
			Toast.makeText(context,result,Toast.LENGTH_LONG).show();
			super.onPostExecute(result);
		}

		/**
		 * Deletes depth first: each child, then the folder itself. It returns at the first child
		 * that fails, leaving later siblings in place. A plain file is deleted directly. A path
		 * that does not exist is not a directory, so delete() returns false and the result is
		 * false.
		 */
		private boolean deleteDir(File dir) {
			if (dir.isDirectory()) {
				String[] children = dir.list();
				// A folder that cannot be listed cannot be emptied either.
				if (children == null) {
					return false;
				}
				for (int i = 0; i < children.length; i++) {
					boolean success = deleteDir(new File(dir, children[i]));
					if (!success) {
						return false;
					}
				}
			}
			return dir.delete();
		}

		/**
		 * Builds a new File under the external storage root on each call; doInBackground calls it
		 * twice.
		 */
		public File getFileMainPath() {
			String sdCardPathString = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			return new File(sdCardPathString + "/meitu/image");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press is reported as not handled, and the base class handling is not called.
		return false;
	}
}
