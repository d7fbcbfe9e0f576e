/*
 * Lists image entries fetched from the server in pages of request_count and lets the user pick one
 * as the personal header image. onCreate asks for the first page with start 0. After that, an idle
 * scroll that shows the last row asks for the next page at the adapter's count. isDownloading
 * blocks overlapping requests, and isFinished stops paging once a page comes back short or empty.
 * Each page reaches the list through handler, which appends it to the infos list the adapter
 * shares; a tap loads the full image, saves it, stores its path in App and closes the screen.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldalin.utils.FileUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.dorvodex.FragmentInterface.HttpInterface;
import com.dorvodex.Imp.ImageInfoAsyncHttpResponse;
import com.dorvodex.http.BeautyShowAPI;
import com.dorvodex.weimeishijie.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.dorvodex.adapter.PersonTopDiyAdapter;
import me.dorvodex.app.App;
import me.dorvodex.bean.ImageInfo;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 加载所有的图片信息，点击选择个人头图
 */
public class PersonalTopDiyActivity extends Activity implements OnRefreshListener,HttpInterface, AdapterView.OnItemClickListener, AbsListView.OnScrollListener,View.OnClickListener {

	/**
	 * Prefix that ShowFragment strips from small-picture URLs; item taps here build their URL from
	 * FileUtils.HOST instead.
	 */
	public static final String HOST = "http://bcs.duapp.com/xiaoxiaoniaocui/thumbnail/";
	private Activity context;
	private List<View> dots;
	private TextView tv_title;
	private int currentItem = 0;

	// 装普通适配器所要显示的列表内容的信息
	private List<ImageInfo> infos;
	private List<ImageInfo> headerInfos;
	// 全局变量
	private ListView lv;
	private PersonTopDiyAdapter adapter;

	// 第二步：定义记录当前可见列表中最后一个item项的索引的变量
	private int visibleLastIndex = 0;
	/**
	 * Sent as "range"; a page with fewer entries than this marks the end of the data.
	 */
	private int request_count = 8;
	// 底部添加的Item的View
	private View footerview;
	private View bottom_footerview;
	private View progress;
	private boolean isFinished = false;
	// 记录是否正在下载。
	private boolean isDownloading = false;

	private HashMap<View, Integer> positions = new HashMap<View, Integer>();
	private ViewPager viewPager;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions defaultOptions;

	// 获得控件
	private void getView() {
		lv = (ListView) findViewById(R.id.most_lv);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_top_diy);
		context = this;
		getView();
		infos = new ArrayList<ImageInfo>();
		findViewById(R.id.back).setOnClickListener(this);
		// 添加底部正在加载的View对象
		footerview = LayoutInflater.from(context).inflate(R.layout.s_photo,
				null);
		bottom_footerview = LayoutInflater.from(context).inflate(
				R.layout.bottom_footerview, null);

		// infos was just created empty, so the loading footer is always the one added here.
		if (infos.size() > 0 && isFinished) {
			lv.addFooterView(bottom_footerview);
		} else {
			lv.addFooterView(footerview);
		}
		Log.d("CUI", "onActivityCreated");
		lv.setOnScrollListener(this);
		lv.setOnItemClickListener(this);

		// The adapter holds infos itself, so the handler's addAll followed by notifyDataSetChanged
		// is enough to show new rows.
		adapter = new PersonTopDiyAdapter(context, infos);
		lv.setAdapter(adapter);
		// 从服务器获取图片的详细信息
		// 因为是全新获取，所以start传递为0
		getImageInfo(0);
	}

	/*
	 * 下载点击的图片，保存后设为个人头图并关闭界面
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Log.d("CUI", "Onitem");
		if (infos == null || infos.size() == 0) {
			return;
		}
		// 点击的是最后添加的底部View时不处理
		if (position >= infos.size()) {
			return;
		}
				// The new ImageView is only a load target; the bitmap is used in
				// onLoadingComplete, where it is saved.
				imageLoader.displayImage(FileUtils.HOST + infos.get(position).getTemp2(), new ImageView(this), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason falReason) {
						Toast.makeText(PersonalTopDiyActivity.this, "请您选择已经下载完的图片", Toast.LENGTH_LONG).show();
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						try {
							// Save, store the path, then finish: PersonalActivity decodes the
							// stored path in onActivityResult, so the file must exist first. On
							// IOException the screen stays open and the old path is kept.
							FileUtils.saveImageToFile(loadedImage, imageUri);
							App.setPersonalImagePath(FileUtils.processImageFileName(imageUri));
							PersonalTopDiyActivity.this.finish();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * 滚动状态改变时调用
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		// Fires only when scrolling stops with the last row, footer included, visible.
		// isDownloading blocks a second request until the answer or the failure clears it.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// 第四步：判断是否滚到最后一行
			if (!isFinished && !isDownloading) {
				// The adapter's count is sent as start, so the next page begins after the rows
				// already shown.
				getImageInfo(adapter.getCount());
				Log.d("CUI", "bottom----");
				isDownloading = true;
			}

		}

	}

	/**
	 * 第二步：滚动中调用 用于记录当前可见离表中最后一个ITEM项的索引
	 * 
	 * @param view
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 当前屏幕可见的最后一个item的索引
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	// 把获取到的图片信息加入列表并刷新
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj holds the page list from getImageInfo's onSuccess; with no adapter the page
			// is dropped.
			Log.d("CUI", "Message");
			if (adapter != null) {
				List<ImageInfo> tempInfos = (List<ImageInfo>) msg.obj;
				Log.d("CUI", "GET");
				infos.addAll(tempInfos);
				adapter.notifyDataSetChanged();

			}
		}
	};

	// ------------------------封装的从服务器请求数据--------------
	// 请求图片的详细信息
	// start代表图片的索引位置
	private void getImageInfo(final int start) {
		RequestParams params = new RequestParams();
		// The parameters are an offset and a count: start 0 with range 8 requests the first page
		// of eight.
		params.add("start", String.valueOf(start));
		params.add("range", String.valueOf(request_count));
		BeautyShowAPI.getImageInfo(params,
				new ImageInfoAsyncHttpResponse() {

					@Override
					public void onSuccess(List<ImageInfo> tempinfos) {
						// isDownloading is cleared first so a later scroll can page again,
						// whatever this response holds.
						isDownloading = false;
						if (tempinfos == null || tempinfos.size() == 0) {
							isFinished = true;
							lv.removeFooterView(footerview);
							lv.addFooterView(bottom_footerview);
						} else {
							if (start == 0) {
								// start 0 is a fresh load: existing rows are cleared before the
								// handler appends the new page.
								infos.removeAll(infos);
							}
							Message msg = handler.obtainMessage();
							msg.obj = tempinfos;
							msg.arg1 = start;
							handler.sendMessage(msg);
							Log.d("CUI", "SEND");
							// Example: with request_count 8, a page of 3 entries is shown, then
							// the loading footer gives way to the end footer and paging stops.
							if (tempinfos.size() < request_count) {
								isFinished = true;
								lv.removeFooterView(footerview);
								lv.addFooterView(bottom_footerview);
							}
						}
					}

					@Override
					public void onFailed(String info) {
						// Only the flag is reset: the loading footer stays, and the next idle
						// scroll at the bottom tries the same start again.
						isDownloading = false;
					}

				});
	}

	@Override
	public void requestHttp() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	@Override
	public void onRefreshStarted(View view) {
		// Reloads from start 0, which replaces the list once the first page arrives.
		getImageInfo(0);
	}
}
