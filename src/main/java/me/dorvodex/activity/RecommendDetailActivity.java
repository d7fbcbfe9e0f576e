/*
 * Shows a swipeable pager of images passed in by the launching intent and lets the user set the
 * current image as wallpaper, save it, or share it. onCreate reads the start index and the
 * BAEImageInfo list from the intent, binds them through RecommendDetailPagerAdapter, and loads an
 * interstitial ad that is reloaded after each dismissal. onPageSelected keeps the position field
 * in step with the visible page. onClick turns each button into an action code for
 * loadImageAndApply. That method fetches the large image through ImageLoader and carries out the
 * action in the loader's completion callback: 1 sets the wallpaper, 2 saves the image, and 3
 * shares it.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalin.utils.FileUtils;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorvodex.weimeishijie.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.dorvodex.adapter.RecommendDetailPagerAdapter;
import me.dorvodex.bean.BAEImageInfo;
import me.dorvodex.view.HackyViewPager;

public class RecommendDetailActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private HackyViewPager viewPager;
	/** 分页参数 默认为1 */
	private int page = 1;
	/**选中的位置的 */
	private int position = 0;
	private String params;
	private ArrayList<String> pictureUrls;
	private ArrayList<BAEImageInfo> infos;
	/** 进入该页面的标识 */
	private int from_id;
	private RecommendDetailPagerAdapter adapter;

	private Button back, save, wraper, share;
	private TextView more;
	private TextView content;
	private ViewGroup bottomGroup, topGroup;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Bitmap savebitmap = null;

	private static String word;
	private ImageView imageView;
	/**
	 * Counts page selections since the activity was created; it is only incremented.
	 */
	int pageChangeCount = 0;

	InterstitialAd interAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This ImageView is never added to the layout. It exists only as the target that
		// ImageLoader.displayImage needs, so the loaded bitmap reaches the activity through the
		// listener rather than on screen.
		imageView = new ImageView(this);

		setContentView(R.layout.recommenddetail);
		viewPager = (HackyViewPager) findViewById(R.id.category_viewpager_vp);
		back = (Button) findViewById(R.id.category_viewpager_back);// 返回
		back.setOnClickListener(this);
		save = (Button) findViewById(R.id.category_viewpager_save);// 收藏按钮
		save.setOnClickListener(this);
		findViewById(R.id.category_viewpager_wraper).setOnClickListener(this);// 设置壁纸
		findViewById(R.id.category_viewpager_share).setOnClickListener(this);// 分享
		findViewById(R.id.category_viewpager_back01).setOnClickListener(this);
		findViewById(R.id.category_viewpager_comment).setOnClickListener(this);

		topGroup = (ViewGroup) findViewById(R.id.category_top);
		more = (TextView) findViewById(R.id.category_viewpager_more);// 更多选择
		bottomGroup = (ViewGroup) findViewById(R.id.category_viewpager_bottom);
		more.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnClickListener(this);

		Intent intent = getIntent();
		// The key is spelled "positon", as the sender writes it. getExtras() is dereferenced, so
		// the intent must carry extras; a missing key yields 0, the first page.
		position = intent.getExtras().getInt("positon");
		infos = intent.getParcelableArrayListExtra("infos");
		adapter = new RecommendDetailPagerAdapter(this, infos);
		Log.d("CUI", "position:" + position);

		viewPager.setAdapter(adapter);
		// The current item is set only after the adapter is attached, because before that the
		// pager has no pages to select.
		viewPager.setCurrentItem(position);

		interAd = new InterstitialAd(this);
		interAd.setListener(new InterstitialAdListener() {

			@Override
			public void onAdReady() {
				Log.i("InterstitialAd", "onAdReady");
			}

			@Override
			public void onAdPresent() {
				Log.i("InterstitialAd", "onAdPresent");
			}

			@Override
			public void onAdFailed(String arg0) {
				Log.i("InterstitialAd", "onAdFailed");
			}

			@Override
			public void onAdDismissed() {
				Log.i("InterstitialAd", "onAdDismissed");
				// Loading again right after a dismissal keeps an ad ready for the next time one is
				// shown.
				interAd.loadAd();
			}

			@Override
			public void onAdClick(InterstitialAd arg0) {
				Log.i("InterstitialAd", "onAdClick");
			}
		});
		interAd.loadAd();

	}

	/**
	 * 百度统计
	 */
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int selectedPosition) {
		// loadImageAndApply picks its URL with this index, so actions always apply to the page
		// last selected.
		position = selectedPosition;
		pageChangeCount++;
		StatService.onEvent(this, "5", "换页", 1);
	}

	// 点击事件
	@Override
	public void onClick(View view) {
		// Two buttons, back and back01, both finish the activity. Share and comment both run code
		// 3. "More" records a details event and then saves with code 2.
		switch (view.getId()) {
		case R.id.category_viewpager_back:
			finish();
			break;
		case R.id.category_viewpager_wraper:
			loadImageAndApply(1);
			StatService.onEvent(this, "2", "设置壁纸", 1);
			break;
		case R.id.category_viewpager_share:
			loadImageAndApply(3);
			StatService.onEvent(this, "3", "分享", 1);
			break;
		case R.id.category_viewpager_save:
			loadImageAndApply(2);
			StatService.onEvent(this, "1", "保存", 1);
			break;
		case R.id.category_viewpager_back01:
			finish();
			break;
		case R.id.category_viewpager_comment:
			loadImageAndApply(3);
			StatService.onEvent(this, "3", "分享", 1);
			break;
		case R.id.category_viewpager_more:
			StatService.onEvent(this, "4", "详情", 1);
			loadImageAndApply(2);
			StatService.onEvent(this, "1", "保存", 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * type is 1 for wallpaper, 2 for save, or 3 for share. The work runs in onLoadingComplete,
	 * after this method may already have returned.
	 */
	private Bitmap loadImageAndApply(final int type) {
		// The URL comes from the page selected at click time. A page change during loading does
		// not change the URL, and the save and share branches below use that URL (imageUri).
		imageLoader.displayImage(infos.get(position).getimageBigUrl(), imageView, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Log.d("CUI", "onLoadingFailed");
				Toast.makeText(RecommendDetailActivity.this, "sorry!操作失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				switch (type) {
				case 1:// 设置壁纸
					try {
						WallpaperManager manager = WallpaperManager.getInstance(RecommendDetailActivity.this);
						int desiredMinimumWidth = RecommendDetailActivity.this.getWindowManager().getDefaultDisplay()
								.getWidth();
						int desiredMinimumHeight = RecommendDetailActivity.this.getWindowManager().getDefaultDisplay()
								.getHeight();
						// Suggests the current display's width and height as the wallpaper size
						// before the bitmap is set.
						manager.suggestDesiredDimensions(desiredMinimumWidth, desiredMinimumHeight);
						if (bitmap != null) {
							manager.setBitmap(bitmap);
							Toast.makeText(RecommendDetailActivity.this, "壁纸设置成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(RecommendDetailActivity.this, "壁纸设置失败", Toast.LENGTH_SHORT).show();
						}
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(RecommendDetailActivity.this, "壁纸设置失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:// 保存至SD卡
					// The existence check is keyed by the image URL, so saving the same image
					// twice shows the "already exists" toast and does not write the file again.
					if (!FileUtils.isImageExsit(imageUri)) {
						try {
							if (bitmap != null) {
								FileUtils.saveImageToFile(bitmap, imageUri);
								Toast.makeText(RecommendDetailActivity.this, "图片保存成功", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(RecommendDetailActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
							}
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(RecommendDetailActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(RecommendDetailActivity.this, "图片已经存在了哦", Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:
					Intent intent = new Intent(Intent.ACTION_SEND);
					// With a null bitmap nothing is written, and the share still goes ahead with
					// whatever file sits at the path derived from the URL.
					if (bitmap != null) {
						try {
							FileUtils.saveImageToFile(bitmap, imageUri);
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(RecommendDetailActivity.this, "sorry!操作失败", Toast.LENGTH_SHORT).show();
							// This break leaves the switch, which skips the share intent.
							// Execution still reaches the savebitmap assignment below.
							break;
						}
					}

					// The stream is a file Uri built from the file name that
					// FileUtils.processImageFileName derives from the image URL.
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(FileUtils.processImageFileName(imageUri))));
					intent.setType("image/jpeg");
					startActivity(Intent.createChooser(intent, getTitle()));
					break;

				}
				// Records the bitmap from the most recent completed load, whichever action it
				// served.
				savebitmap = bitmap;
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		// This returns the value set by the most recent completed load. If this call's load
		// finishes later, the value is an earlier call's bitmap or null.
		return savebitmap;
	}
}
