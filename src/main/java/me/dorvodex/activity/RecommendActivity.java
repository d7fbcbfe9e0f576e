/*
 * Shows a paged grid of images found with the keyword "gif", with pull-to-refresh and load-more on
 * scroll. getImageInfo requests eight items from a start offset and either appends them (paging)
 * or replaces the list (refresh). On an append, a full page adds a null placeholder that the
 * adapter shows as a footer, and a short page marks loading as finished. onScrollStateChanged
 * requests the next page when the grid stops on its last row, guarded by isLoadFinished and
 * isdownload. Tapping an item opens RecmmendDetailResultActivity for a result, and
 * onActivityResult adds the returned comment count to that row's label and model.
 */
package me.dorvodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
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

public class RecommendActivity extends FragmentActivity implements OnRefreshListener, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    /**
     * Shared with the adapter; while the footer is enabled, its last entry is the null
     * placeholder.
     */
    private ArrayList<BAEImageInfo> infos = new ArrayList<BAEImageInfo>();
    private ProgressBar pbBar;
    RecommendAdapter recommendAdapter;
    GridView gView;
    TextView footerView;
    /**
     * Set when a page returns fewer than eight items; scroll loading stays off until a refresh
     * brings back a full first page.
     */
    private boolean isLoadFinished;
    private PullToRefreshLayout mPullToRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend);
        gView = (GridView) findViewById(R.id.recommend_gv);
        gView.setOnScrollListener(this);
        pbBar = (ProgressBar) findViewById(R.id.recommend_progress);
        gView.setOnItemClickListener(this);
        recommendAdapter = new RecommendAdapter(this, infos);
        gView.setAdapter(recommendAdapter);
        // The first page loads as an append, so the footer and finished rules apply from the
        // start.
        getImageInfo(0, 8, false);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
        ActionBarPullToRefresh.from(this)
                // Mark All Children as pullable
                .options(Options.create().scrollDistance(.75f).headerLayout(R.layout.customised_header)
                        .headerTransformer(new CustomisedHeaderTransformer()).build()).allChildrenArePullable()
                // Set the OnRefreshListener
                .listener(this)
                // Set a custom delegate to listen for when to refresh
                .useViewDelegate(GridView.class, new AbsListViewDelegate())
                // Finally commit the setup to our PullToRefreshLayout
                .setup(mPullToRefreshLayout);
    }

    /**
     * True while a scroll-triggered page request is outstanding, so repeated idle events at the
     * bottom do not request the same page twice. It is cleared when a page arrives or the request
     * fails.
     */
    boolean isdownload = false;

    void getImageInfo(int start, int range, final boolean isrefresh) {
        RequestParams params = new RequestParams();
        params.add("start", String.valueOf(start));
        params.add("range", String.valueOf(range));
        params.add("keyword", "gif");
        NetworkUtils.getImageInfos(1, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                isdownload = false;
                Log.d("CUI", "onsuccess:" + response.toString());
                ArrayList<BAEImageInfo> tempinfos = new ArrayList<BAEImageInfo>();
                for (int i = 0; i < response.length(); i++) {
                    BAEImageInfo info = new BAEImageInfo();
                    JSONObject jsonObject;
                    try {
                        // A missing field throws JSONException, which skips only that item; a page
                        // with a bad item then counts as short and can end paging.
                        jsonObject = response.getJSONObject(i);
                        info.setimageBigUrl(jsonObject.getString("imagepath"));
                        info.setimageContent(jsonObject.getString("imageContent"));
                        info.setimageName(jsonObject.getString("imageName"));
                        info.setimageSmallUrl(jsonObject.getString("temp1"));
                        info.setimageTemp2(jsonObject.getString("temp2"));
                        info.setimageTemp3(jsonObject.getString("temp3"));
                        info.setimageType(jsonObject.getString("imageType"));
                        info.setLike(jsonObject.getString("like"));
                        info.setCommentnumber(jsonObject.getString("commentnumber"));
                        tempinfos.add(info);
                        Log.d("CUI", "IMAGE_name:" + info.getimageName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!isrefresh) {
                    // Removes the trailing placeholder before appending, so new items follow the
                    // real ones; this removes the first null, which is the only one.
                    if (recommendAdapter.isFooterViewEnable()) {
                        infos.remove(infos.get(infos.size() - 1));
                    }
                    // For example, a reply of 5 items marks loading finished and adds no footer,
                    // while 8 items are appended plus a null placeholder and the footer is
                    // enabled.
                    if (tempinfos.size() < 8) {
                        isLoadFinished = true;
                        infos.addAll(tempinfos);
                        recommendAdapter.setFootreViewEnable(false);
                        recommendAdapter.notifyDataSetChanged();
                        Log.d("CUI", "DDDDDDD2222222222222");

                    } else {
                        infos.addAll(tempinfos);
                        infos.add(null);
                        recommendAdapter.setFootreViewEnable(true);
                        recommendAdapter.notifyDataSetChanged();
                        Log.d("CUI", "DDDDDDD");
                    }
                } else {
                    // Refresh replaces the whole list with the first page, without a placeholder,
                    // so the footer goes; a full first page lets paging go on.
                    infos.clear();
                    infos.addAll(tempinfos);
                    recommendAdapter.setFootreViewEnable(false);
                    isLoadFinished = tempinfos.size() < 8;
                    recommendAdapter.notifyDataSetChanged();
                }
            };

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                super.onFailure(statusCode, headers, responseString, e);
                isdownload = false;
                Log.d("CUI", "错了");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.d("CUI", "完成");
                // The async-http library calls onFinish after success or failure, so the refresh
                // header and progress bar are cleared either way.
                mPullToRefreshLayout.setRefreshComplete();
                pbBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onRefreshStarted(View view) {
        // Empties the shared list at the start of a refresh; the grid is not notified until the
        // response replaces the contents.
        infos.removeAll(infos);
        getImageInfo(0, 8, true);

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The footer placeholder opens nothing.
        if (infos.get(position) == null) {
            return;
        }
        Intent intent = new Intent(this, RecmmendDetailResultActivity.class);
        intent.putExtra("info", infos.get(position));
        intent.putExtra("position", position);

        // The request code is not checked on return; any result carrying extras is applied.
        startActivityForResult(intent, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            Log.d("CUI", "DDDDDDD");
            if (bundle != null) {
                int position = bundle.getInt("position");
                int number = bundle.getInt("number");
                Log.d("CUI", "DDDDDDD:" + number);
                // Reads the current count from the comment TextView found in the object the
                // adapter returns for that position.
                TextView commentTextView = (TextView) ((View) recommendAdapter.getItem(position))
                        .findViewById(R.id.comment);
                // For example, a label of "12评论" with a returned number of 2 becomes "14评论", and
                // the model's commentnumber becomes "14"; the label must hold only digits once
                // "评论" is removed, or parsing throws.
                String shownCount = commentTextView.getText().toString().replace("评论", "");
                Log.d("CUI", "NUMBER:" + shownCount);
                commentTextView.setText((new Integer(shownCount) + number) + "评论");
                infos.get(position).setCommentnumber(String.valueOf((new Integer(shownCount) + number)));
            }

        }
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // The grid is at the bottom when the last visible index equals count − 1; while the
            // footer is on, that row is the placeholder.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                // 加载更多..
                if (isLoadFinished) // true说明数据已加载完毕了。
                {
                    return;
                }
                if (isdownload) {
                    return;
                }
                // The next page starts at the number of rows the grid holds, less the footer
                // placeholder.
                getImageInfo(view.getCount() - (recommendAdapter.isFooterViewEnable() ? 1 : 0), 8, false);
                Log.d("CUI", "到底部了");
                // The response callback runs later, so setting the flag after issuing the request
                // still blocks a duplicate request until a callback clears it.
                isdownload = true;
            }
        }

    }
}
