/*
 * Shows a swipeable full-screen gallery of pictures and lets the user save the current one, set it
 * as wallpaper or share it. The extra from_id picks the source: 6 lists the files in the local
 * image folder, 5 searches the web for the extra word page by page, and 1 takes a ready list of
 * TempImageInfo from the intent. onCreate must call initData before choosing a branch, because the
 * branch depends on from_id. Each page change updates position, which the buttons later use to
 * pick the picture. A page change may also fetch the next result page or show an interstitial ad
 * on the third change.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.veldalin.utils.FileUtils;
import com.veldalin.utils.TextureUtils;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.baidu.mobstat.StatService;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorvodex.weimeishijie.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.dorvodex.adapter.CategoryPagerAdapter;
import me.dorvodex.bean.TempImageInfo;
import me.dorvodex.http.NetworkUtils;
import me.dorvodex.view.HackyViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends Activity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private HackyViewPager viewPager;
	private CategoryPagerAdapter pictureAdapter;
	private Button back;
	private Button save;
	private Button share;
	private Button wraper;
	private ProgressBar progress;
	private int from_id;
	/**
	 * Static, so every instance of this activity shares it and sees the value written by whichever
	 * instance last ran initData.
	 */
	private static String word;
	private String params;
	/**
	 * Entries for search results (from_id 5) or the list passed in the intent (from_id 1); the
	 * buttons and page handler index it with position.
	 */
	private ArrayList<TempImageInfo> infos;
	/**
	 * Filled only for from_id 6, with absolute paths of local files.
	 */
	private ArrayList<String> pictureUrls;
	/**
	 * Page value sent with the next search request; page 1 is the one that builds the adapter,
	 * later values only extend it.
	 */
	private int page = 1;
	/**
	 * Current pager index, seeded from the extras and overwritten on every page selection.
	 */
	private int position = 0;
	private ViewGroup topGroup;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView imageView;
	private Bitmap savebitmap = null;
	InterstitialAd interAd;
	/**
	 * Only ever incremented, in onPageSelected, so the ad checks that compare it with 3 can match
	 * once per activity instance.
	 */
	int pageChangeCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Off-screen target for the image loader, used only by loadImageAndApply and never added
		// to the layout.
		imageView = new ImageView(this);
		setContentView(R.layout.category_viewpager_01);
		viewPager = (HackyViewPager) findViewById(R.id.category_viewpager_vp);
		progress = (ProgressBar) findViewById(R.id.category_viewpager_progress);
		back = (Button) findViewById(R.id.category_viewpager_back);
		back.setOnClickListener(this);
		save = (Button) findViewById(R.id.category_viewpager_save);
		save.setOnClickListener(this);
		findViewById(R.id.category_viewpager_wraper).setOnClickListener(this);
		findViewById(R.id.category_viewpager_share).setOnClickListener(this);
		topGroup = (ViewGroup) findViewById(R.id.category_top);

		viewPager.setOnPageChangeListener(this);
		viewPager.setOnClickListener(this);
		initData();
		// Local-folder mode hides the progress bar and top bar and hands the adapter file paths
		// instead of TempImageInfo entries.
		if(from_id == 6){
			progress.setVisibility(View.INVISIBLE);
			topGroup.setVisibility(View.INVISIBLE);
			File f = new File(FileUtils.getImageFilePath());
	        File files[] = f.listFiles();
	        for (int i = 0; i < files.length; i++) {
	            pictureUrls.add(files[i].getAbsolutePath());
	        }
			pictureAdapter =  new CategoryPagerAdapter(CategoryActivity.this,pictureUrls);
			viewPager.setAdapter(pictureAdapter);
		}else if (from_id == 5) {
			// Search mode builds its adapter later, inside the response callback of getImagesURL.
			getImagesURL();
		} else if (from_id == 1) {
			progress.setVisibility(View.INVISIBLE);
			pictureAdapter = new CategoryPagerAdapter(CategoryActivity.this,
					infos, topGroup);
			viewPager.setAdapter(pictureAdapter);
			// Intent-list mode opens on the page index passed in the extras.
			viewPager.setCurrentItem(position);
		}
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
				// Starts loading a fresh ad as soon as the shown one is dismissed, so isAdReady
				// can be true on a later check.
				interAd.loadAd();
			}

			@Override
			public void onAdClick(InterstitialAd arg0) {
				Log.i("InterstitialAd", "onAdClick");
			}
		});
		// Loading begins at creation so the ad has time to be ready by the third page change.
		interAd.loadAd();
	}

	public void initData() {
		pictureUrls = new ArrayList<String>();
		infos = new ArrayList<TempImageInfo>();
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		word = extras.getString("word");
		params = extras.getString("params");
		Log.d("CUI", "word:" + word);
		// With no from_id extra the value is 200, which matches none of the branches in onCreate,
		// so no adapter is set.
		from_id = extras.getInt("from_id", 200);
		position = extras.getInt("positon", 0);
		// This mode needs a non-empty infos extra, since the first entry is read for the log line
		// below.
		if (from_id == 1) {
			infos = intent
					.getParcelableArrayListExtra("infos");
			Log.d("CUI",
					"infos.get(0).getImageUrl():"
							+ infos.get(0).getImageUrl());
		}
		Log.d("CUI", "FROM_ID:" + from_id);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so the statistics service sees each visible period
		// of this screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	// 按照word查找URL
	private void getImagesURL() {
		// Requests one page of results for word with a fixed prefix and appends the parsed entries
		// to infos; the progress bar stays visible until the success callback hides it.
		progress.setVisibility(View.VISIBLE);
		NetworkUtils.get(page, "高清" + word, null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						try {
							JSONArray datas = response.getJSONArray("data");
							Log.d("CUI", datas.toString());
							for (int i = 0; i < datas.length(); i++) {
								TempImageInfo info = new TempImageInfo();
								JSONObject data = datas.getJSONObject(i);
								String imageUrl = data.getString("objURL");
								// URLs ending in .gif are dropped, so infos can end up shorter
								// than the returned data array.
								if (!imageUrl.endsWith(".gif")) {
									info.setImageUrl(imageUrl);
									info.setImageHostUrl(data
											.getString("fromURL"));
									info.setImageNum(data
											.getString("bdSetImgNum"));
									info.setImageTime(data
											.getString("bdImgnewsDate"));
									info.setImageTitle(TextureUtils
											.processString(data
													.getString("fromPageTitle")));
									info.setImageDisc(TextureUtils
											.processString(data
													.getString("fromPageTitleEnc")));
									infos.add(info);
								}
							}
						} catch (JSONException e) {
							// A JSON error stops parsing at the failing entry; entries added
							// before it stay, and the display update below still runs.
							e.printStackTrace();
						}
						progress.setVisibility(View.GONE);
						Log.d("CUI", "SIZE:" + infos.size());
						// The first page creates the adapter and shows the top bar only if at
						// least one entry was parsed; later pages just notify the adapter built on
						// page 1.
						if (page == 1) {
							if (infos.size() > 0) {
								topGroup.setVisibility(View.VISIBLE);
							}
							pictureAdapter = new CategoryPagerAdapter(
									CategoryActivity.this, infos, topGroup);
							viewPager.setAdapter(pictureAdapter);
						} else {
							pictureAdapter.notifyDataSetChanged();
						}
						// Advances only after a successful response, so a failed request leaves
						// page unchanged.
						page++;
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

				});
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		this.position = position;
		pageChangeCount++;
		StatService.onEvent(this, "5", "换页", 1);
		// An empty infos list, as in local-folder mode, skips both paging and the ad.
		if (infos.size() < 1) {

		} else {
			TempImageInfo info = infos.get(position);
			if (from_id == 5) {
				Log.d("CUI", "info:" + info.getImageDisc());
				// Fetches more when the user reaches the second-to-last entry: with 30 entries,
				// selecting index 28 sets page to 30 and starts the request, whose success raises
				// page to 31.
				if ((infos.size() - 2) == position) {
					page = infos.size();
					getImagesURL();
				}
				if(pageChangeCount == 3){
					if (interAd.isAdReady()) {
						interAd.showAd(this);
						StatService.onEvent(this, "ad", "广告显示", 1);
					} else {
						// If no ad is ready on the third change, a load starts, but this count is
						// never 3 again, so this method will not show that ad later.
						interAd.loadAd();
					}
				}
			} else if (from_id == 1) {
				if(pageChangeCount == 3){
					if (interAd != null) {
						if (interAd.isAdReady()) {
							interAd.showAd(this);
							StatService.onEvent(this, "ad", "广告显示", 1);
						} else {
							interAd.loadAd();
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Save, wallpaper and share all go through loadImageAndApply, with types 2, 1 and 3
		// respectively.
		switch (v.getId()) {
		case R.id.category_viewpager_save:
			loadImageAndApply(2);
			StatService.onEvent(this, "1", "保存", 1);
			break;
		case R.id.category_viewpager_wraper:
			loadImageAndApply(1);
			StatService.onEvent(this, "2", "设置壁纸", 1);
			break;
		case R.id.category_viewpager_share:
			loadImageAndApply(3);
			StatService.onEvent(this, "3", "分享", 1);
			break;
		case R.id.category_viewpager_more:
			StatService.onEvent(this, "4", "详情", 1);
			Intent intent = new Intent(this, WebViewActivity.class);
			// Opens the source page of the picture at the current position in WebViewActivity.
			intent.putExtra("url", infos.get(position).getImageHostUrl());
			startActivity(intent);
			break;
		case R.id.category_viewpager_back:
			finish();
			break;
		case R.id.category_viewpager_back01:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Bitmap loadImageAndApply(final int type) {
		// Loads the current picture's URL into the off-screen imageView; the chosen action runs
		// only in the completion callback, and a load failure just shows a toast.
		imageLoader.displayImage(infos.get(position).getImageUrl(), imageView,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Log.d("CUI", "onLoadingFailed");
						Toast.makeText(CategoryActivity.this, "sorry!操作失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						switch (type) {
						case 1:
							// 设置壁纸
							try {
								WallpaperManager wpm = WallpaperManager
										.getInstance(CategoryActivity.this);
								// Suggests the current display size as the wallpaper dimensions
								// before setting the bitmap.
								int width = getWindowManager()
										.getDefaultDisplay().getWidth();
								int height = getWindowManager()
										.getDefaultDisplay().getHeight();
								wpm.suggestDesiredDimensions(width, height);
								if (loadedImage != null) {
									wpm.setBitmap(loadedImage);
									Toast.makeText(CategoryActivity.this,
											"壁纸设置成功", Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(CategoryActivity.this,
											"壁纸设置失败", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (IOException e) {
								e.printStackTrace();
								Toast.makeText(CategoryActivity.this,
										"壁纸设置失败", Toast.LENGTH_SHORT).show();
							}
							break;
						case 2:
							// Saving is skipped with a message when a file for this URI already
							// exists.
							if (!FileUtils.isImageExsit(imageUri)) {
								try {
									if (loadedImage != null) {
										FileUtils.saveImageToFile(loadedImage,
												imageUri);
										Toast.makeText(CategoryActivity.this,
												"图片保存成功", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(CategoryActivity.this,
												"图片保存失败", Toast.LENGTH_SHORT)
												.show();
									}
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(CategoryActivity.this,
											"图片保存失败", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(CategoryActivity.this,
										"图片已经存在了哦", Toast.LENGTH_SHORT).show();
							}
							break;

						case 3:
							Intent shareIntent = new Intent(
									Intent.ACTION_SEND);
							// Sharing first writes the bitmap to a file under the name derived
							// from imageUri; a null bitmap skips the write.
							if (loadedImage != null) {
								try {
									FileUtils.saveImageToFile(loadedImage,
											imageUri);
								} catch (IOException e) {
									e.printStackTrace();
									Toast.makeText(CategoryActivity.this,
											"sorry!操作失败", Toast.LENGTH_SHORT).show();
									// This break leaves the switch, so no chooser starts, but
									// savebitmap below is still assigned.
									break;
								}
							}
							// The stream URI is always built from imageUri, even when the bitmap
							// was null.
							shareIntent.putExtra(Intent.EXTRA_STREAM,
									Uri.fromFile(new File(FileUtils
											.processImageFileName(imageUri))));
							shareIntent.setType("image/jpeg");
							startActivity(Intent.createChooser(shareIntent,
									getTitle()));
							break;
						default:
							break;
						}
						// Runs after every type, including unknown ones and the failed share.
						savebitmap = loadedImage;
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		// Returns savebitmap as it stands at return time; it changes only inside
		// onLoadingComplete, so it matches this load only if that callback has already run.
		return savebitmap;
	}
}
