/*
 * Shows one image's comment thread and posts new comments to it. onCreate reads the image and its
 * grid position from the launching intent, builds a CommentAdapter over commentInfos, then fetches
 * the existing comments and appends them. A successful post appends the text locally, increments
 * commentNumber and asks the server to raise the count. Back, from either the layout's back button
 * or the hardware key, returns position and commentNumber so the caller can update its row.
 * Tapping the list opens the image full-screen, using GifActivity for the gif type.
 */
package me.dorvodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvodex.weimeishijie.R;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import me.dorvodex.adapter.StaggeredAdapter;
import me.dorvodex.bean.BAEImageInfo;
import me.dorvodex.http.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class RecmmendDetailResultActivity extends SherlockActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ProgressBar pbBar;
	private EditText input_commentEditText;
	private Button send_commButton;
	/**
	 * The grid position received from the caller, handed back unchanged in the result so the
	 * caller knows which row to update.
	 */
	private int itemPosition = 1;
	private BAEImageInfo info;
	private String title, word;
	private ListView lv;
	private StaggeredAdapter pictureAdapter;
	CommentAdapter commentAdapter;
	/**
	 * Owned here and handed to the adapter; both the fetch callback and the post callback append
	 * to it and then notify the adapter.
	 */
	private ArrayList<String> commentInfos;
	/**
	 * Counts the comments posted successfully during this visit; it is returned under "number".
	 */
	private int commentNumber = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light_DarkActionBar);
		setContentView(R.layout.recommend_detail_result);
		// initData must run first. It fills commentInfos, itemPosition, info and title, which the title
		// view and adapter below use.
		initData();
		findViewById(R.id.radar_result_back).setOnClickListener(this);
		((TextView) findViewById(R.id.radar_result_title)).setText(title);
		lv = (ListView) findViewById(R.id.lv);
		commentAdapter = new CommentAdapter(this, itemPosition, info,commentInfos);
		lv.setAdapter(commentAdapter);
		lv.setOnItemClickListener(this);
		input_commentEditText = (EditText) findViewById(R.id.input_comment);
		send_commButton = (Button) findViewById(R.id.send_comment);
		send_commButton.setOnClickListener(this);
		findViewById(R.id.exchange_tovoice).setOnClickListener(this);
		getCommentContent();
		ActionBar bar = getSupportActionBar();
		bar.setTitle("详情");
		bar.setHomeButtonEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu mMenu) {
		return true;

	}

	void getCommentContent() {
		RequestParams params = new RequestParams();
		// The image's big URL acts as its id in all three comment requests.
		params.add("imageid", info.getimageBigUrl());
		NetworkUtils.getCommentContent(params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				Log.d("CUI", "response:" + response.toString());
				if (response == null) {
					return;
				}
				// Each array element is read as a string; an element that fails is logged and
				// skipped while the rest are still added, and the adapter is notified once after
				// the loop.
				for (int i = 0; i < response.length(); i++) {
					try {
						commentInfos.add(response.getString(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				commentAdapter.notifyDataSetChanged();
			};
		});
	}

	private void initData() {
		commentInfos = new ArrayList<String>();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// "position" and "info" are the extras RecommendActivity puts on its intent; both are
		// expected to be present.
		itemPosition = bundle.getInt("position");
		info = bundle.getParcelable("info");
		title = "详情";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radar_result_back:
			Intent intent = new Intent();
			intent.putExtra("position", itemPosition);
			intent.putExtra("number", commentNumber);
			// The result is sent as RESULT_CANCELED, but RecommendActivity's onActivityResult
			// checks only that data exists, so the count is still applied.
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.send_comment:
			// Empty text shows a toast and sends nothing; text made only of spaces passes this
			// check.
			if (input_commentEditText.getText().toString().equals("")) {
				Toast.makeText(this, "请输入评论内容", Toast.LENGTH_LONG).show();
				break;
			}
			// The text is captured before the field is cleared below, so the success callback adds
			// exactly what was sent.
			final String commentContentString = input_commentEditText.getText().toString();
			RequestParams paramsContent = new RequestParams();
			paramsContent.add("imageid", info.getimageBigUrl());
			paramsContent.add("commentcontent", commentContentString);
			NetworkUtils.setCommentContent(paramsContent, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					Toast.makeText(RecmmendDetailResultActivity.this, "评论成功", Toast.LENGTH_LONG).show();
					commentInfos.add(commentContentString);
					commentAdapter.notifyDataSetChanged();
					// Only posts the server accepted count toward the number reported back, and
					// toward the server's count.
					commentNumber++;
					RequestParams paramnumber = new RequestParams();
					paramnumber.add("imageid", info.getimageBigUrl());
					paramnumber.add("like", "1");
					// The count update is fire-and-forget: it uses a plain handler and its outcome
					// is ignored.
					NetworkUtils.setCommentNumber(paramnumber, new AsyncHttpResponseHandler());
				};

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					Toast.makeText(RecmmendDetailResultActivity.this, "评论失败", Toast.LENGTH_LONG).show();
				};
			});
			// The field is cleared as soon as the request is queued, whatever the result, so a
			// failed post's text is not kept.
			input_commentEditText.setText("");
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the request queue the adapter owns when this screen is destroyed.
		commentAdapter.requestQueue.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent intent = new Intent();
			intent.putExtra("position", itemPosition);
			intent.putExtra("number", commentNumber);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		// For back, finish has already been called before the default key handling also runs.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A null type takes the same still-image path as any non-gif type. Gif opens GifActivity
		// with the URL under "path". Other types get a one-item list with index 0.
		if (info.getimageType() != null) {
			if (info.getimageType().equals("gif")) {
				Intent intent = new Intent(this, GifActivity.class);
				intent.putExtra("path", info.getimageBigUrl());
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, RecommendDetailActivity.class);
				// Index 0 under "positon" points at the only entry in the one-item list.
				intent.putExtra("positon", 0);
				ArrayList<BAEImageInfo> infos = new ArrayList<BAEImageInfo>();
				infos.add(info);
				intent.putParcelableArrayListExtra("infos", infos);
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(this, RecommendDetailActivity.class);
			intent.putExtra("positon", 0);
			ArrayList<BAEImageInfo> infos = new ArrayList<BAEImageInfo>();
			infos.add(info);
			intent.putParcelableArrayListExtra("infos", infos);
			startActivity(intent);
		}

	}

}
