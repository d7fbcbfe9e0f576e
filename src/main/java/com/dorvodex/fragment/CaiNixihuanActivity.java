/*
 * Shows a list of image entries fetched from the server in pages of request_count, and opens a
 * detail screen for a tapped entry. onCreate binds the adapter to the shared infos list and asks
 * for the first page. The network callback hands each page to handler, which appends it to infos
 * on the main thread and refreshes the adapter. Tapping an item raises its use count locally and
 * on the server, then starts MotoBigPicActicity for a result; onActivityResult adds the returned
 * counts to that entry and rewrites the row's text views.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.dorvodex.Imp.ImageInfoAsyncHttpResponse;
import com.dorvodex.http.BeautyShowAPI;
import com.dorvodex.http.BeautyShowHttpResponseResult;
import com.dorvodex.weimeishijie.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import me.dorvodex.activity.MotoBigPicActicity;
import me.dorvodex.adapter.MostNewdAdapter;
import me.dorvodex.bean.BeautyPerson;
import me.dorvodex.bean.ImageInfo;

public class CaiNixihuanActivity extends Activity implements
		AdapterView.OnItemClickListener {
	public static final String HOST = "http://cdn.example/thumbnail/";
	private View footerview;
	private View bottom_footerview;
	private View headerView;

	private ScheduledExecutorService scheduledExecutorService;

	private List<ImageInfo> infos;

	private MostNewdAdapter adapter;

	private Activity context;

	private ListView lv;

	private int visibleLastIndex = 0;

	/**
	 * Sent as range with every request; in getMotoinfos a page shorter than this also marks the
	 * end of the data.
	 */
	private int request_count = 8;
	/**
	 * Set when a request returns no items, or a short page in getMotoinfos; nothing in this class
	 * sets it back to false.
	 */
	private boolean isFinished = false;

	DisplayImageOptions defaultOptions;
	private boolean isDownloading = false;

	private HashMap<View, Integer> positions = new HashMap<View, Integer>();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Created with no looper argument while the activity is constructed, so messages run on the
	 * main thread, where list changes and notifyDataSetChanged belong; a page that arrives before
	 * the adapter exists is dropped.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Log.d("AppLog", "Message");
			if (CaiNixihuanActivity.this.adapter != null) {
				List<ImageInfo> tempInfos = (List<ImageInfo>) msg.obj;
				Log.d("AppLog", "GET");
				// Appends, so pages build up in arrival order; clearing for a first page happens
				// in the callback before the message is sent.
				CaiNixihuanActivity.this.infos.addAll(tempInfos);
				CaiNixihuanActivity.this.adapter.notifyDataSetChanged();
			}
		}

	};

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cainixihuan_listview);
		context = this;

		infos = new ArrayList<ImageInfo>();

		lv = (ListView) findViewById(R.id.cainixihuan_lv);
		findViewById(R.id.back).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CaiNixihuanActivity.this.finish();

					}
				});
		Log.d("AppLog", "onActivityCreated");
		lv.setOnItemClickListener(this);
		adapter = new MostNewdAdapter(context, infos);
		lv.setAdapter(adapter);
		// Uses the same placeholder drawable while loading and on failure, caches in memory and on
		// disk, decodes as RGB_565 (2 bytes per pixel) and fades in over 50 ms.
		defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						com.actionbarsherlock.R.drawable.abs__list_pressed_holo_dark)
				.showImageOnFail(
						com.actionbarsherlock.R.drawable.abs__list_pressed_holo_dark)
				.cacheOnDisc(true).cacheInMemory(true)
				.displayer(new FadeInBitmapDisplayer(50))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		// Offset 0 makes the callback clear infos before the first page is appended.
		getImageInfo(0);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes infos directly, which only matches while the list has no header rows
		// ahead of the items.
		ImageInfo info = infos.get(position);

		// Counts the use on the server and mirrors it locally at once, so the row and the extras
		// show the new number without a reload.
		BeautyShowAPI.updateNumber(info.getImageSmallUrl(), "use");
		info.setUseNumber(info.getUseNumber() + 1);

		// The adapter's getItem is treated as returning the row View, whose zan text view shows
		// the use count.
		TextView UseTextView = (TextView) ((View) adapter.getItem(position))
				.findViewById(R.id.zan);
		UseTextView.setText(String.valueOf(info.getUseNumber()));
		Intent intent = new Intent(context, MotoBigPicActicity.class);
		intent.putExtra("url", info.getImageSmallUrl());
		intent.putExtra("zan", info.getUseNumber());

		intent.putExtra("commentnumber", info.getCommentnumber());
		// The position comes back in the result, so onActivityResult can find the same entry and
		// row.
		intent.putExtra("position", position);
		intent.putExtra("name", info.getImageTitle());
		// Request code 0; onActivityResult does not check it and reacts to any returned extras.
		startActivityForResult(intent, 0);

		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);

	}

	/**
	 * A null or empty result sets isFinished; otherwise the page is posted to handler. onFailed
	 * does nothing, so isDownloading keeps its value after a failure.
	 */
	private void getImageInfo(final int start) {
		RequestParams params = new RequestParams();
		params.add("start", String.valueOf(start));
		params.add("range", String.valueOf(request_count));

		BeautyShowAPI
				.getRandomImageInfo(new ImageInfoAsyncHttpResponse() {

					@Override
							public void onSuccess(List<ImageInfo> tempinfos) {
								isDownloading = false;
								if (tempinfos == null || tempinfos.size() == 0) {
									isFinished = true;

								} else {

									// With offset 0 the fresh page replaces what was shown instead
									// of following it.
									if (start == 0)
										infos.removeAll(infos);
									Message msg = handler.obtainMessage();
									msg.obj = tempinfos;
									msg.arg1 = start;
									handler.sendMessage(msg);
									Log.d("AppLog", "SEND");

								}
									}

							@Override
							public void onFailed(String info) {

							}
						}
		);
	}

	/**
	 * Same paging flow for the given category keyword. When the end is reached, it swaps the
	 * loading footer for the end-of-list footer.
	 */
	private void getMotoinfos(final int start) {
		BeautyShowAPI.getMotoInfo(start, request_count, "模特",
				new BeautyShowHttpResponseResult() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object obj) {
						super.onSuccess(obj);
						isDownloading = false;
						if (obj == null || ((List<BeautyPerson>) obj).size() == 0) {
							isFinished = true;
							lv.removeFooterView(footerview);
							lv.addFooterView(bottom_footerview);
						} else {
							List<BeautyPerson> tempinfos = (List<BeautyPerson>) obj;
							if (start == 0)
								infos.removeAll(infos);
							Message msg = handler.obtainMessage();
							msg.obj = tempinfos;
							handler.sendMessage(msg);
							Log.d("AppLog", "SEND");
							// Example: with request_count 8 and 5 items returned, the short page
							// is posted and then paging stops with the end footer shown.
							if (tempinfos.size() < request_count) {
								isFinished = true;
								lv.removeFooterView(footerview);
								lv.addFooterView(bottom_footerview);

							}
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			Bundle bundle = data.getExtras();
			Log.d("AppLog", "DDDDDDD");

			if (bundle != null) {
				int position = bundle.getInt("position");
				String number = bundle.getString("number");
				int commentNumber = bundle.getInt("commentnumber");

				int settingWallNumber = bundle.getInt("settingWallNumber");
				int setttingphone = bundle.getInt("settingphone");
				Log.d("AppLog", "DDDDDDD:" + number);
				// The row view and the entry are both found by the returned position, so they must
				// still line up with infos.
				View view = (View) adapter.getItem(position);
				ImageInfo info = infos.get(position);

				info.setSettingWallNumber(info.getSettingWallNumber()
						+ settingWallNumber);
				info.setPhoneNumber(info.getPhoneNumber() + setttingphone);

				TextView commentNumber_tv = (TextView) view
						.findViewById(R.id.comment);

				infos.get(position).setCommentnumber(
						infos.get(position).getCommentnumber() + commentNumber);
				commentNumber_tv.setText(String.valueOf(infos.get(position)
						.getCommentnumber()));
				TextView setttingWall = (TextView) view.findViewById(R.id.height);

				// Each label is the new total followed by a fixed text suffix.
				setttingWall.setText(new StringBuilder(String.valueOf(info
						.getSettingWallNumber())).append("人设置壁纸").toString());

				TextView setttingPhone = (TextView) view.findViewById(R.id.sanwei);
				setttingPhone.setText(new StringBuilder(String.valueOf(info
						.getPhoneNumber())).append("人设置通话展示").toString());
			}
		}
	}
}
