/*
 * Searches images by keyword, either typed or tapped on one of a group of suggestion buttons, and
 * shows the results in a grid. onCreate fetches suggestion words from the server and writes them
 * onto the buttons in random colours. A click on a suggestion or on the OK button hides the
 * keyboard and swaps the buttons for the grid. It then empties the shared infos list, resets page
 * to 1 and calls getImagesURL. That method appends a randomly chosen suffix resource to the word,
 * adds the non-GIF results to infos, and either creates the adapter (page 1) or notifies it. Back
 * from the grid returns to the buttons, and tapping a result opens CategoryActivity with the list
 * and position.
 */
package me.dorvodex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.veldalin.utils.TextureUtils;
import com.baidu.mobstat.StatService;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorvodex.weimeishijie.R;

import java.util.ArrayList;
import java.util.Random;

import me.dorvodex.adapter.StaggeredAdapter;
import me.dorvodex.bean.TempImageInfo;
import me.dorvodex.http.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends SherlockActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private EditText search_input;
	/**
	 * The next result page to request. It is set to 1 for each new search and incremented after
	 * every successful response.
	 */
	private int page =1;
	private String word;
	private ArrayList<String> keyWords;
	private  ArrayList<TempImageInfo> infos;
	/**搜索相关文字**/
	private int[] keywords = {R.string.key_huobaoxiezhen,R.string.key_huoche,R.string.key_jiezhemingbu,R.string.key_liuyan,R.string.key_ludianzhao,R.string.key_mingxingsuoyan
			,R.string.key_mote,R.string.key_sanjinvxing,R.string.key_xinggannvsheng,R.string.key_xuanmei,R.string.key_zhifuyouhuo,R.string.key_zuixingganshidancxin,R.string.key_haoru,
			R.string.key_xiaohua,R.string.key_hushi,R.string.key_kongjie,R.string.key_shaofu,R.string.key_neichamei,R.string.key_zouguang
	};
	/**探索相关颜色**/
	private int[] colors = { Color.BLACK, Color.BLUE, Color.GREEN, Color.RED };
	/**图片后缀**/
	private int[] hou_zui = {
		R.string.houzui_datu,R.string.houzui_gaoqing
	};
	/**按钮随机显示文字**/
	private int text = 0;
	/**按钮随机显示颜色**/
	private int lastColorIndex = 0;
	/**按钮组**/
	private ViewGroup button_group;
	private StaggeredAdapter pictureAdapter;
	private GridView gv;
	private ProgressBar pbBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light_DarkActionBar);
		keyWords = new ArrayList<String>();
		infos = new ArrayList<TempImageInfo>();

		setContentView(R.layout.search);

		search_input = (EditText) findViewById(R.id.search_input);
		findViewById(R.id.search_back).setOnClickListener(this);
		findViewById(R.id.search_ok).setOnClickListener(this);
		findViewById(R.id.search_voice).setOnClickListener(this);

		button_group = (ViewGroup) findViewById(R.id.search_group);
		// Every child of the group gets this activity as its listener. onClick casts a matching
		// child to Button, so the children must be Buttons.
		for (int i = 0; i < button_group.getChildCount(); i++) {
			button_group.getChildAt(i).setOnClickListener(this);
		}
		gv = (GridView) findViewById(R.id.search_gv);
		gv.setOnItemClickListener(this);
		pbBar = (ProgressBar) findViewById(R.id.search_progress);

		// 网络获取相关字词
		RequestParams requestParams = new RequestParams();
		requestParams.add("action", "search");
		NetworkUtils.get(requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				try {
					// Keys a1 to a8 are added in order. A missing key throws and stops the adding,
					// leaving fewer entries; buttons past them keep their layout text.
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
				Random randomColor = new Random();
				// The loop stops at whichever count is smaller, buttons or fetched words, so a
				// short response leaves the remaining buttons unchanged.
				for (int i = 0; i < button_group.getChildCount() && i < keyWords.size(); i++) {
					((Button) button_group.getChildAt(i)).setText(keyWords.get(i));
					int colorRandom = randomColor.nextInt(colors.length);
					// A draw equal to the previous index leaves that button's colour as it was.
					// For example, draws 2 then 2 colour the first button GREEN and leave the
					// second unchanged. A first draw of 0 also leaves the first button unchanged.
					if (colorRandom != lastColorIndex) {
						((Button) button_group.getChildAt(i)).setTextColor(colors[colorRandom]);
					}
					lastColorIndex = colorRandom;
				}
			}

		});

		// 处理ActionBar
		ActionBar bar = getSupportActionBar();
		// 设置ActionBar标题
		bar.setTitle("搜索");
		// 设置ActionBar可点击
		bar.setHomeButtonEnabled(true);
		// 设置ActionBar显示返回箭头（默认显示应用图标）
		bar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		((InputMethodManager) getSystemService(SearchActivity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// Every click, back included, swaps the button group for the grid before its id is
		// checked.
		button_group.setVisibility(View.GONE);
		gv.setVisibility(View.VISIBLE);
		for (int i = 0; i < button_group.getChildCount(); i++) {
			// The clicked view is matched to a suggestion button by id; the back and OK ids fall
			// through to the switch below.
			if (view.getId() == button_group.getChildAt(i).getId()) {
				Log.d("CUI", "text:" + ((Button) view).getText());
				word = ((Button) view).getText().toString();
				// Blank button text returns here, with the grid already visible and no request
				// made.
				if (word == null || word.equals("")) {
					return;
				}
				search_input.setText(word);
				if (infos != null) {
					// The list is emptied in place because the adapter holds this same list
					// object, so it sees the cleared contents.
					infos.removeAll(infos);
					gv.scrollBy(0, 0);
				}
				// A new search starts from its first page.
				page = 1;
				getImagesURL();
			}
		}

		switch (view.getId()) {
		case R.id.search_back:
			finish();
			break;
		case R.id.search_ok:
			StatService.onEvent(this, "6", "搜索", 1);
			word = search_input.getText().toString();
			if (word != null && !word.equals("")) {
				if (infos != null) {
					infos.removeAll(infos);
					gv.scrollBy(0, 0);
				}
				page = 1;
				getImagesURL();
			}
			break;
		}
	}

	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	private void getImagesURL() {
		pbBar.setVisibility(View.VISIBLE);
		StatService.onEvent(this, "6", "搜索", 1);
		Random randomword = new Random();
		// Picks one of the two suffix resources at random for each request, so repeating a search
		// can send a different query.
		int randomhouzui = randomword.nextInt(hou_zui.length);
		Log.d("CUI", "houzui" + word + getResources().getString(hou_zui[randomhouzui]));

		// The query sent is the word followed by the suffix, together with the current page
		// number.
		NetworkUtils.get(page, word + getResources().getString(hou_zui[randomhouzui]), null,
				new JsonHttpResponseHandler() {
					// 请求json对应的handler
					public void onSuccess(int statusCode, org.json.JSONObject json) {
						super.onSuccess(statusCode, json);
						try {
							Log.d("CUI", "json:" + json);
							JSONArray array = json.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								TempImageInfo info = new TempImageInfo();
								JSONObject jsonObject = array.getJSONObject(i);
								String objURL = jsonObject.getString("objURL");
								// URLs ending in ".gif" are skipped, so a page of 20 entries with
								// 3 GIFs adds 17 items.
								if (!objURL.endsWith(".gif")) {
									info.setImageUrl(objURL);
									info.setImageHostUrl(jsonObject.getString("fromURL"));
									info.setImageNum(jsonObject.getString("bdSetImgNum"));
									info.setImageTime(jsonObject.getString("bdImgnewsDate"));
									info.setImageTitle(TextureUtils.processString(jsonObject.getString("fromPageTitle")));
									info.setImageDisc(TextureUtils
											.processString(jsonObject.getString("fromPageTitleEnc")));
									infos.add(info);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						pbBar.setVisibility(View.GONE);
						// On page 1 a new adapter is built over infos. For later pages the shared
						// list has already grown, so a change notification is enough.
						if (page == 1) {
							pictureAdapter = new StaggeredAdapter(SearchActivity.this, infos);
							gv.setAdapter(pictureAdapter);
						} else {
							pictureAdapter.notifyDataSetChanged();
						}
						// page advances after every successful response, even when a JSONException
						// stopped parsing early.
						page++;
					};

					public void onFinish() {
						super.onFinish();

					};
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.d("CUI", "SFALkeyCode");
			pbBar.setVisibility(View.INVISIBLE);
			// 返回显示关键词的按钮组
			if (gv.getVisibility() == View.VISIBLE) {
				gv.setVisibility(View.GONE);
				button_group.setVisibility(View.VISIBLE);
			} else {
				SearchActivity.this.finish();
			}
			break;
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long i) {
		Intent intent = new Intent(this, CategoryActivity.class);
		intent.putExtra("from_id", 1);
		intent.putExtra("infos", infos);
		// The extras are from_id 1, the result list, and the position under the key "positon", the
		// same spelling RecommendDetailActivity reads.
		intent.putExtra("positon", position);
		startActivity(intent);
	}

}
