/*
 * Runs one image search for the "word" extra and shows the results in a grid under the "title"
 * extra. The success callback turns each JSON element into a TempImageInfo, skipping GIF URLs, and
 * appends it to infos. That list is shared with the grid adapter and later passed whole to
 * CategoryActivity. The back button just finishes the screen.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldalin.utils.TextureUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dorvodex.weimeishijie.R;

import java.util.ArrayList;

import me.dorvodex.adapter.StaggeredAdapter;
import me.dorvodex.bean.TempImageInfo;
import me.dorvodex.http.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What RadarActivity found: its "title", and the image search results for its "word" in a grid,
 * GIFs dropped, as SearchActivity shows them. An item opens CategoryActivity over the results.
 */
public class RadarResultActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Shared with pictureAdapter and with the Intent built in onItemClick, so item positions in
	 * the grid index into it directly.
	 */
	private ArrayList<TempImageInfo> infos = new ArrayList<TempImageInfo>();
	private StaggeredAdapter pictureAdapter;
	private ProgressBar pbBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to be called before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.radar_result);
		((TextView) findViewById(R.id.radar_result_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.radar_result_back).setOnClickListener(this);
		pbBar = (ProgressBar) findViewById(R.id.radar_result_progress);
		GridView gv = (GridView) findViewById(R.id.radar_result_gv);
		gv.setOnItemClickListener(this);
		pictureAdapter = new StaggeredAdapter(this, infos);
		gv.setAdapter(pictureAdapter);

		// Requests page 1 only; this screen never loads further pages.
		NetworkUtils.get(1, getIntent().getStringExtra("word"), null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject json) {
				super.onSuccess(statusCode, json);
				try {
					JSONArray array = json.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						String objURL = jsonObject.getString("objURL");
						// Case-sensitive test: "a.gif" is dropped, while "a.GIF" and "a.jpg" are
						// kept.
						if (!objURL.endsWith(".gif")) {
							TempImageInfo info = new TempImageInfo();
							info.setImageUrl(objURL);
							info.setImageHostUrl(jsonObject.getString("fromURL"));
							info.setImageNum(jsonObject.getString("bdSetImgNum"));
							info.setImageTime(jsonObject.getString("bdImgnewsDate"));
							// Both title fields go through TextureUtils.processString, so tags and
							// entities never reach the grid.
							info.setImageTitle(TextureUtils.processString(jsonObject.getString("fromPageTitle")));
							info.setImageDisc(TextureUtils.processString(jsonObject.getString("fromPageTitleEnc")));
							infos.add(info);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after a parse error too, so the spinner never stays up once a response has
				// arrived.
				pbBar.setVisibility(View.GONE);
				pictureAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent(this, CategoryActivity.class);
		intent.putExtra("from_id", 1);
		// The full result list travels with the tapped position, so the next screen can page
		// through every result.
		intent.putExtra("infos", infos);
		intent.putExtra("positon", position);
		startActivity(intent);
	}
}
