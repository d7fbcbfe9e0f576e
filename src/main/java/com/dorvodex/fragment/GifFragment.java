/*
 * Shows a grid of gif entries fetched in pages of getcount; pull-to-refresh reloads from offset 0
 * and scrolling to the bottom loads the next page. getImageInfo's callback either replaces infos
 * on refresh or appends to it. While more pages may exist, the callback keeps a null at the end of
 * infos as a footer placeholder for the adapter. isdownload blocks another scroll-triggered
 * request until the callback clears it, and isLoadFinished stops paging after a short page.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dorvodex.FragmentInterface.HttpInterface;
import com.dorvodex.Imp.ImageInfoAsyncHttpResponse;
import com.dorvodex.http.BeautyShowAPI;
import com.dorvodex.weimeishijie.R;

import java.util.ArrayList;
import java.util.List;

import me.dorvodex.activity.GifActivity;
import me.dorvodex.adapter.RecommendAdapter;
import me.dorvodex.bean.ImageInfo;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.AbsListViewDelegate;

public class GifFragment extends Activity implements OnRefreshListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, HttpInterface {
	private PullToRefreshLayout mPullToRefreshLayout;
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	GridView gView;
	RecommendAdapter recommendAdapter;
	/**
	 * Page size sent as range; a page shorter than this ends paging. Being static, it is shared by
	 * every instance.
	 */
	private static int getcount = 12;
	private boolean isLoadFinished;
	private Activity context;

	TextView footerView;
	private ProgressBar pbBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		context = this;
		gView = (GridView) findViewById(R.id.recommend_gv);
		gView.setOnScrollListener(this);
		pbBar = (ProgressBar) findViewById(R.id.recommend_progress);
		gView.setOnItemClickListener(this);
		recommendAdapter = new RecommendAdapter(context, infos);
		gView.setAdapter(recommendAdapter);
		gView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Now find the PullToRefreshLayout to setup
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);

		// Now setup the PullToRefreshLayout

		ActionBarPullToRefresh
				.from(context)
				.options(Options.create().scrollDistance(0.75f)
						.headerLayout(R.layout.customised_header)
						.headerTransformer(new CustomisedHeaderTransformer())
						.build())
				.allChildrenArePullable()
				.listener(this)
				.useViewDelegate(GridView.class, new AbsListViewDelegate())
				.setup(mPullToRefreshLayout);

		// Show the refreshing state while the first request runs
		mPullToRefreshLayout.setRefreshing(true);
		// infos is still empty here, so requestHttp fetches the first page from offset 0.
		requestHttp();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when scrolling stops on the last item, more pages may exist,
		// and no request is in flight. The offset is the grid's item count, less the footer
		// placeholder.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& !isLoadFinished && !isdownload) {

			getImageInfo(view.getCount() - (recommendAdapter.isFooterViewEnable() ? 1 : 0), getcount, false);
			Log.d("AppLog", "到底部了");
			// The flag is set after the call; the HTTP callback completes later, so it still sees
			// the flag and clears it.
			isdownload = true;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer placeholder opens nothing.
		if (infos.get(position) == null) {
			return;
		}

		Intent intent = new Intent(context, GifActivity.class);
		// The detail screen receives a path made of a fixed host prefix plus the entry's temp3
		// value.
		intent.putExtra("path", "http://files.example/thumbnail/" + infos.get(position).getTemp3());
		startActivityForResult(intent, 0);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so this activity consumes no key events itself.
		return false;
	}

	@Override
	public void onRefreshStarted(View view) {
		// Empties the shared list before refetching from offset 0; the refresh branch of the
		// callback clears it again before filling it.
		infos.removeAll(infos);
		getImageInfo(0, getcount, true);
	}

	/**
	 * isrefresh picks between replacing the list and appending a page to it; keyword gif limits
	 * results to that kind.
	 */
	void getImageInfo(int start, int range, final boolean isrefresh) {
		RequestParams params = new RequestParams();
		params.add("start", String.valueOf(start));
		params.add("range", String.valueOf(range));
		params.add("keyword", "gif");

		BeautyShowAPI
				.getImageInfo(params, new ImageInfoAsyncHttpResponse() {
					@Override
					public void onSuccess(List<ImageInfo> tempinfos) {
						isdownload = false;
						if (!isrefresh) {
							if (recommendAdapter.isFooterViewEnable()) {
								// Drops the trailing placeholder before appending, so new items
								// follow the last real entry.
								infos.remove(infos.get(infos.size() - 1));
							}
							// Example: 7 items against a page size of 12 means the last page, so
							// no placeholder is added and paging stops.
							if (tempinfos.size() < getcount) {
								isLoadFinished = true;

								infos.addAll(tempinfos);
								recommendAdapter.setFootreViewEnable(false);

								recommendAdapter.notifyDataSetChanged();
							} else {
								infos.addAll(tempinfos);

								recommendAdapter.notifyDataSetChanged();
								// This null is the placeholder that onItemClick skips and that the
								// next page's callback removes.
								infos.add(null);
								recommendAdapter.setFootreViewEnable(true);
								Log.d("AppLog", "DDDDDDD");
							}
						} else {
							infos.clear();
							infos.addAll(tempinfos);
							// A refresh adds no placeholder, and a full first page lets paging go on.
							recommendAdapter.setFootreViewEnable(false);
							isLoadFinished = tempinfos.size() < getcount;
							recommendAdapter.notifyDataSetChanged();

						}
						// Both success branches end the refresh indicator and hide the initial
						// progress bar.
						mPullToRefreshLayout.setRefreshComplete();
						pbBar.setVisibility(View.INVISIBLE);

					}

					@Override
					public void onFailed(String info) {
						// Clearing the flag lets the next scroll to the bottom retry; the list is
						// left as it was.
						isdownload = false;
						mPullToRefreshLayout.setRefreshComplete();
						pbBar.setVisibility(View.INVISIBLE);
					}
				});
	}

	@Override
	public void requestHttp() {
		// Fetches only when the list is empty, so calling requestHttp again after data has loaded
		// adds no duplicate page.
		if (infos != null) {
			if (infos.size() == 0) {
				getImageInfo(0, getcount, false);
				Log.d("AppLog", "RE:" + this);

			}

		}
	}

	/**
	 * True while a scroll-triggered page request is pending.
	 */
	boolean isdownload = false;

}
