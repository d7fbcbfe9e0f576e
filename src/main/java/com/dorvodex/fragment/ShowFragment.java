/*
 * Runs as an Activity that lists BeautyPerson entries fetched with BeautyShowAPI.getMotoInfo in
 * pages of request_count. The first page comes from requestHttp in onCreate, and a pull to refresh
 * reloads from start 0. An idle scroll that shows the last row asks for the next page at the
 * adapter's count; isDownloading blocks overlapping requests and isFinished stops paging once a
 * page is short or empty. A tap opens MotoBigPicActicity for a result, and the returned like and
 * comment counts are written into both the row's views and the list entry.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dorvodex.FragmentInterface.HttpInterface;
import com.dorvodex.http.BeautyShowAPI;
import com.dorvodex.http.BeautyShowHttpResponseResult;
import com.dorvodex.weimeishijie.R;

import java.util.ArrayList;
import java.util.List;

import me.dorvodex.activity.MotoBigPicActicity;
import me.dorvodex.adapter.ShowdAdapter;
import me.dorvodex.bean.BeautyPerson;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.AbsListViewDelegate;

public class ShowFragment extends Activity
		implements OnRefreshListener,HttpInterface, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	// 3.3 引入下拉刷新布局
	private PullToRefreshLayout mPullToRefreshLayout;
	// 全局变量
	private ListView lv;
	private ShowdAdapter adapter;

	// 第二步：定义记录当前可见列表中最后一个item项的索引的变量
	private int visibleLastIndex = 0;

	private Activity context;
	/**
	 * Passed as the page size; a page with fewer entries ends paging, so 8 asked and 5 received
	 * sets isFinished.
	 */
	private int request_count = 8;
	// 底部添加的Item的View
	private View footerview;
	private View bottom_footerview;
	private View progress;
	private boolean isFinished = false;
	// 记录是否正在下载。
	private boolean isDownloading = false;

	// 列表所要显示的人物信息
	private List<BeautyPerson> infos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.most_new_listview);
		context = this;
		
		infos = new ArrayList<BeautyPerson>();
		lv = (ListView) findViewById(R.id.most_lv);
		footerview = LayoutInflater.from(context).inflate(R.layout.s_photo,null);
		bottom_footerview = LayoutInflater.from(context).inflate(R.layout.bottom_footerview, null);

		// infos is still empty here, so the loading footer is always the one added first.
		if (infos.size() > 0 && isFinished) {
			lv.addFooterView(bottom_footerview);
		} else {
			lv.addFooterView(footerview);
		}
		Log.d("CUI", "onActivityCreated");
		lv.setOnScrollListener(this);
		lv.setOnItemClickListener(this);

		adapter = new ShowdAdapter(context, infos);
		lv.setAdapter(adapter);
		// 3.4 初始化下拉刷新布局
		mPullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.ptr_layout);
		// The listener is this activity, so a pull calls onRefreshStarted; both callbacks of
		// getMotoinfos call setRefreshComplete to end the header's refresh state.
		ActionBarPullToRefresh.from(context)
				// 设置下拉距离和自定义头部
				.options(Options.create().scrollDistance(.75f)
						.headerLayout(R.layout.customised_header)
						.headerTransformer(new CustomisedHeaderTransformer()).
						build())
				.allChildrenArePullable()
				// 四、为操作设置监听器.
				.listener(this)
				// 五、为GridView分配
				// useViewDelegate表示AbsListViewDelegate能正确的处理空
				// GridViews.
				.useViewDelegate(GridView.class, new AbsListViewDelegate()).
		// 6、完成设置并得到PullToRefreshLayout实例.
				setup(mPullToRefreshLayout);

		// infos is empty at this point, so this starts the first load from index 0.
		requestHttp();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so each visit to this screen is reported to the
		// stats service.
		StatService.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(context);
	}

	/*
	 * 打开点击的人物的大图界面
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Log.d("CUI", "Onitem");
		if (infos == null || infos.size() == 0) {
			return;
		}
		// 如果点击的是最后添加的View，不响应这个点击事件。
		if (infos.size() != position) {
			BeautyPerson info = infos.get(position);
			Intent intent = new Intent(context, MotoBigPicActicity.class);
			// The entry's small-picture URL is passed without the PersonalTopDiyActivity.HOST
			// prefix; position is sent so the returned result can find the same row.
			intent.putExtra("url",
					info.getSmallPic().replace(PersonalTopDiyActivity.HOST, ""));
			intent.putExtra("zan",info.getZan_number());
			intent.putExtra("commentnumber", info.getComment_number());
			intent.putExtra("position", position);
			intent.putExtra("name", info.getName());
			intent.putExtra("sanwei", info.getFeature());
			intent.putExtra("city", info.getAddress());
			startActivityForResult(intent,0);
		}
	}

	/**
	 * 滚动状态改变时调用
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// 第四步：判断是否滚到最后一行
			if (!isFinished && !isDownloading) {
				// The adapter's count is the next start, so the page continues after the rows
				// already shown.
				getMotoinfos(adapter.getCount());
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

	// ------------------------封装的从服务器请求数据--------------
	/**
	 * 请求人物信息，start代表索引位置，为0时替换已有数据
	 * @param start
	 */
	private void getMotoinfos(int start) {
		// start is read inside the callback to tell a reload (0) from a further page.
		BeautyShowAPI.getMotoInfo(start, request_count, "维多",
				
				new BeautyShowHttpResponseResult() {
			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				// The refresh indicator is ended on every answer, whether the request came from a
				// pull or from scrolling.
				mPullToRefreshLayout.setRefreshComplete();
				isDownloading = false;
				// A reload from the start after the last page pages again, under the loading footer.
				if (start == 0 && isFinished) {
					isFinished = false;
					lv.removeFooterView(bottom_footerview);
					lv.addFooterView(footerview);
				}
				// A null or empty page means no more data: paging stops and the end footer
				// replaces the loading footer.
				if (obj == null || ((List<BeautyPerson>) obj).size() == 0) {
					isFinished = true;
					lv.removeFooterView(footerview);
					lv.addFooterView(bottom_footerview);
				} else {
					List<BeautyPerson> tempinfos = (List<BeautyPerson>) obj;
					// Example: a pull to refresh with 12 rows shown clears them all, then adds the
					// new page of up to 8.
					if (start == 0) {
						infos.removeAll(infos);
					}
					infos.addAll(tempinfos);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					if (tempinfos.size() < request_count) {
						isFinished = true;
						lv.removeFooterView(footerview);
						lv.addFooterView(bottom_footerview);
					}
				}
			}

			@Override
			public void onFail(String msg) {
				super.onFail(msg);
				// A failed request ends the refresh indicator and lets the next scroll try again.
				mPullToRefreshLayout.setRefreshComplete();
				isDownloading = false;
			}
		});
	}

	/**
	 * 接收Activity返回的数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned extras carry the row position, the new like count as a string, and a number
		// of new comments that is added to the stored count. For example, 5 stored plus 2 returned
		// shows 7. number must parse as an integer, and adapter.getItem is treated as the row's
		// View.
		if (data != null) {
			Bundle bundle = data.getExtras();
			Log.d("CUI", "DDDDDDD");
			if (bundle != null) {
				int position = bundle.getInt("position");
				String number = bundle.getString("number");
				int commentNumber = bundle.getInt("commentnumber");
				Log.d("CUI", "DDDDDDD:" + number);
				View view = (View) adapter.getItem(position);
				TextView zanTextView = (TextView) view.findViewById(R.id.zan);
				zanTextView.setText(number);
				infos.get(position).setZan_number(new Integer(number));
				TextView commentNumber_tv = (TextView) view.findViewById(R.id.comment);
				infos.get(position).setComment_number(infos.get(position).getComment_number()+commentNumber);
				commentNumber_tv.setText(String.valueOf(infos.get(position).getComment_number()));
				}		
		}
	}
	@Override
	public void requestHttp() {
		// Fetches only while the list is empty, so calling it after data has loaded does nothing.
		if (infos != null && infos.size() == 0) {
			getMotoinfos(0);
		}
	}
	@Override
	public void onRefreshStarted(View view) {
		// A pull always reloads from 0, replacing the rows and, if paging had ended, bringing back
		// the loading footer.
		getMotoinfos(0);
	}
}
