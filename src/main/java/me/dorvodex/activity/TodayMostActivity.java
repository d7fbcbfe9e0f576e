/*
 * Screen listing hot keywords. On creation it sends an action=hot request and shows a progress
 * bar. When the response arrives it fills the list from fields a1 to a8 and hides the bar. A tap
 * opens one of two screens depending on the keyword's ending, each tagged with from_id 5. onResume
 * and onPause report page visits to StatService.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorvodex.weimeishijie.R;

import java.util.ArrayList;

import me.dorvodex.adapter.MostListAdapter;
import me.dorvodex.http.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayMostActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private Context context;
	private ListView lv;
	private MostListAdapter itemsAdapter;
	private ArrayList<String> keyWords;
	private ProgressBar progressBar;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyWords = new ArrayList<String>();
		context = this;
		setContentView(R.layout.most_listview);
		keyWords.removeAll(keyWords);
		lv = (ListView) findViewById(R.id.most_lv);
		lv.setOnItemClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.listview_progress);
		// The list view stays without an adapter until the success callback sets one.
		getHotString();
	}

	public void getHotString() {
		progressBar.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.add("action", "hot");
		NetworkUtils.get(params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// Fields are read in order and the first missing one throws, so later fields are
				// skipped. Keywords added before the gap are kept and still shown; for example, a1
				// to a3 present and a4 missing gives three rows.
				try {
					keyWords.add(response.getString("a1"));
					keyWords.add(response.getString("a2"));
					keyWords.add(response.getString("a3"));
					keyWords.add(response.getString("a4"));
					keyWords.add(response.getString("a5"));
					keyWords.add(response.getString("a6"));
					keyWords.add(response.getString("a7"));
					keyWords.add(response.getString("a8"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				progressBar.setVisibility(View.INVISIBLE);
				// The adapter is built over keyWords itself, so list positions match indexes into
				// that list.
				itemsAdapter = new MostListAdapter(context, keyWords);
				lv.setAdapter(itemsAdapter);
			};
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(context);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// Before any keyword has loaded, taps are ignored; afterwards pos indexes keyWords
		// directly.
		if (keyWords.size() >= 1) {
			String keyWord = keyWords.get(pos);
			// Entries ending in "gif" go to MainCategoryDetailActivity's GIF grid (which reads
			// "keyword") and all others to CategoryActivity.
			if(keyWord.endsWith("gif")){
				Intent detailIntent = new Intent(context,MainCategoryDetailActivity.class);
				detailIntent.putExtra("keyword", keyWord);
				detailIntent.putExtra("from_id", 5);
				context.startActivity(detailIntent);
			}else{
				Intent CateIntent = new Intent(context, CategoryActivity.class);
				CateIntent.putExtra("word", keyWord);
				CateIntent.putExtra("from_id", 5);
				context.startActivity(CateIntent);
			}
		}
	}
}
