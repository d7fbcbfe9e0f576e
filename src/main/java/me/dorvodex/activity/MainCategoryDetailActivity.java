/*
 * Shows a grid of image entries for the "keyword" extra, fetched eight at a time through
 * NetworkUtils. The infos list backs the grid's adapter, and a trailing null entry marks the
 * footer while more pages may follow. Stopping a scroll at the last item asks for the next page,
 * and pull-to-refresh fetches again from 0 and replaces the list. isdownload stops a second page
 * load while one is running, and isLoadFinished stops paging after a short page. Tapping an entry
 * opens a detail screen for a result, and the comment count it returns is added to the shown
 * count.
 */
package me.dorvodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorvodex.fragment.CustomisedHeaderTransformer;
import com.dorvodex.weimeishijie.R;

import java.util.ArrayList;

import me.dorvodex.adapter.RecommendAdapter;
import me.dorvodex.bean.BAEImageInfo;
import me.dorvodex.http.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.AbsListViewDelegate;

public class MainCategoryDetailActivity extends FragmentActivity implements
		OnRefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	/**
	 * The same list object is handed to RecommendAdapter, so every change here is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<BAEImageInfo> infos = new ArrayList<BAEImageInfo>();
	RecommendAdapter recommendAdapter;
	GridView gView;
	private ProgressBar pbBar;
	private String keyword;
	TextView footerView;
	/**
	 * Set once a page returns fewer than 8 entries; a refresh sets it again from the size of the
	 * new first page.
	 */
	private boolean isLoadFinished;
	private PullToRefreshLayout mPullToRefreshLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommend);
		initData();
		gView = (GridView) findViewById(R.id.recommend_gv);
		gView.setOnScrollListener(this);
		pbBar = (ProgressBar) findViewById(R.id.recommend_progress);
		gView.setOnItemClickListener(this);
		recommendAdapter = new RecommendAdapter(this, infos);
		gView.setAdapter(recommendAdapter);
		// Loads the first page: offset 0, 8 entries, appended rather than replacing.
		getImageInfo(0, 8, false);
		// 得到下拉刷新控件
		 mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		//设置下拉刷新参数
		ActionBarPullToRefresh
				.from(this)
				.options(
						Options.create()
								.scrollDistance(.75f)
								.headerLayout(R.layout.customised_header)
								.headerTransformer(
										new CustomisedHeaderTransformer())
								.build()
								)
				.allChildrenArePullable().listener(this)
				.useViewDelegate(GridView.class, new AbsListViewDelegate())
				.setup(mPullToRefreshLayout);

	}
	
	private void initData() {
		Intent intent = getIntent();
		// The intent must carry extras with a "keyword" entry, or this line throws.
		keyword = intent.getExtras().getString("keyword");
	}

	/**
	 * Set true in onScrollStateChanged before a paging fetch and cleared when that fetch succeeds
	 * or fails.
	 */
	boolean isdownload = false;
	void getImageInfo(int start, int range, final boolean isrefresh) {
		RequestParams params = new RequestParams();
		params.add("start", String.valueOf(start));
		params.add("range", String.valueOf(range));
		params.add("keyword", keyword);
		NetworkUtils.getImageInfos(1, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				isdownload = false;
				Log.d("CUI", "onsuccess:" + response.toString());
				ArrayList<BAEImageInfo> tempinfos = new ArrayList<BAEImageInfo>();
				// An entry missing any of the read keys throws JSONException and is dropped. For
				// example, 8 entries with one lacking "like" leave 7, so the page counts as the
				// last one.
				for (int i = 0; i < response.length(); i++) {
					BAEImageInfo info = new BAEImageInfo();
					try {
						JSONObject jsonObject = response.getJSONObject(i);
						info.setimageBigUrl(jsonObject
								.getString("imagepath"));
						info.setimageContent(jsonObject
								.getString("imageContent"));
						info.setimageName(jsonObject
								.getString("imageName"));
						info.setimageSmallUrl(jsonObject
								.getString("temp1"));
						info.setimageTemp2(jsonObject
								.getString("temp2"));
						info.setimageTemp3(jsonObject
								.getString("temp3"));
						info.setimageType(jsonObject
								.getString("imageType"));
						info.setLike(jsonObject.getString("like"));
						info.setCommentnumber(jsonObject
								.getString("commentnumber"));
						tempinfos.add(info);
						Log.d("CUI", "IMAGE_name:" + info.getimageName());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				//  如果下拉刷新判断是否直接刷新 而不是添加到list中
				if (!isrefresh) {//如果不是刷新，删除列表最后一项，存入新数据
					// When the footer is on, the last entry is the null placeholder, and it is
					// removed before the new entries go in.
					if (recommendAdapter.isFooterViewEnable()) {
						infos.remove(infos.get(infos.size() - 1));
					}
					
					// For example, 5 entries are appended with no placeholder and paging stops; 8
					// entries are appended plus a null placeholder, and the footer is switched on.
					if (tempinfos.size() < 8) {// 如果小于8就到底部
						isLoadFinished = true;
						infos.addAll(tempinfos);
						recommendAdapter.setFootreViewEnable(false);
						recommendAdapter.notifyDataSetChanged();
						Log.d("CUI", "DDDDDDD2222222222222");
					} else {// 如果不小于8表示还没有到底部。继续。
						infos.addAll(tempinfos);
						infos.add(null);
						recommendAdapter.setFootreViewEnable(true);
						recommendAdapter.notifyDataSetChanged();
						Log.d("CUI", "DDDDDDD");
					}
				} else {//如果是刷新 则清楚列表项，重新渲染
					infos.clear();
					infos.addAll(tempinfos);
					// No placeholder follows a refresh, so the footer goes; a full first page lets
					// paging go on.
					recommendAdapter.setFootreViewEnable(false);
					isLoadFinished = tempinfos.size() < 8;
					recommendAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable e) {
				super.onFailure(statusCode, headers, responseString, e);
				// Cleared here too, so a failed page can be asked for again.
				isdownload = false;
				Log.d("CUI", "错了");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Log.d("CUI", "完成");
				// onFinish runs after either success or failure, so the refresh header and the
				// spinner are always cleared.
				mPullToRefreshLayout.setRefreshComplete();
				pbBar.setVisibility(View.INVISIBLE);
			}
		});
	}

	
	//下拉刷新回调函数
	@Override
	public void onRefreshStarted(View view) {
		infos.removeAll(infos);
		// Fetches the first 8 again in refresh mode, so the response replaces the list instead of
		// being appended.
		getImageInfo(0, 8, true);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer placeholder opens nothing.
		if (infos.get(position) == null) {
			return;
		}
		Intent intent = new Intent(this, RecmmendDetailResultActivity.class);
		// The position is sent along so that onActivityResult can find the same entry and its row
		// view.
		intent.putExtra("info", infos.get(position));
		intent.putExtra("position", position);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code is accepted; only the "position" and "number" extras are used.
		if (data != null) {
			Bundle bundle = data.getExtras();
			Log.d("CUI", "DDDDDDD");
			if (bundle != null) {
				int position = bundle.getInt("position");
				int number = bundle.getInt("number");
				Log.d("CUI", "DDDDDDD:" + number);
				// The adapter's getItem result at this position is cast to a View, and the comment
				// TextView is looked up inside it.
				TextView commentTextView = (TextView) ((View) recommendAdapter
						.getItem(position)).findViewById(R.id.comment);
				String shownCount = commentTextView.getText().toString()
						.replace("评论", "");
				Log.d("CUI", "NUMBER:" + shownCount);
				// The shown text must be digits followed by 评论, or new Integer throws
				// NumberFormatException. For example, "12评论" with number 3 becomes "15评论", and
				// commentnumber becomes "15".
				commentTextView.setText((new Integer(shownCount) + number) + "评论");
				infos.get(position).setCommentnumber(
						String.valueOf(new Integer(shownCount) + number));
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState==SCROLL_STATE_IDLE) {
			// getCount includes the null placeholder, so with 16 entries plus the placeholder,
			// count 17 means position 16 must be visible.
			if (view.getLastVisiblePosition()==(view.getCount()-1)) {
				if (!isLoadFinished&&!isdownload) {
					// Set before the request so that further scroll stops do not queue the same
					// page again.
					isdownload=true;
					// The offset leaves out the footer placeholder.
					getImageInfo(view.getCount() - (recommendAdapter.isFooterViewEnable() ? 1 : 0), 8 , false);
					 Log.d("CUI", "到底部了");
				}
			}
		}
	}
}
