/*
 * Runs a one-second simulated radar scan that ends by opening a search for a random nearby
 * keyword. Tapping the start button animates the radar view, switches the button art, and posts
 * message 1 to the handler with a 1000 ms delay. Tapping it again before that cancels the message.
 * When the message arrives, the handler stops the animation, resets the button and isStart, builds
 * a keyword from the city or province plus one of four categories, and opens RadarResultActivity
 * with it. isStart is the shared flag that tells onClick which way to toggle.
 */
package me.dorvodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dorvodex.weimeishijie.R;

import java.util.Random;

import me.dorvodex.app.App;
import me.dorvodex.view.randarView;

public class RadarActivity extends SherlockActivity implements View.OnClickListener {

	private Button radarStart, backButton;
	private randarView randarview;
	/**
	 * True only between a start tap and either a second tap or the handler firing; onClick uses it
	 * to choose between starting and cancelling.
	 */
	private boolean isStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light_DarkActionBar);
		setContentView(R.layout.radar);
		backButton = (Button) findViewById(R.id.radar_back);
		backButton.setOnClickListener(this);
		randarview = (randarView) findViewById(R.id.radar_view);
		// Puts the view in its stopped state so it matches isStart being false.
		randarview.setStop();
		radarStart = (Button) findViewById(R.id.radar_start);
		radarStart.setOnClickListener(this);
		ActionBar bar = getSupportActionBar();
		bar.setTitle("雷达");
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radar_back:
			finish();
			break;
		case R.id.radar_start:
			StatService.onEvent(this, "7", "雷达", 1);
			if (isStart) {
				// Dropping the pending message cancels the scan, so no results screen opens.
				handlerRadarHandler.removeMessages(1);
				radarStart.setBackgroundResource(R.drawable.scan_controller_close_nor);
				isStart = false;
				randarview.setStop();
			} else {
				radarStart.setBackgroundResource(R.drawable.scan_controller_open_nor);
				isStart = true;
				randarview.setStart();
				// Message 1 is the only message this handler is sent, and handleMessage does not
				// check what.
				handlerRadarHandler.sendEmptyMessageDelayed(1, 1000);
			}
			break;
		}
	}

	// Stops the scan after the delay and opens results for a random nearby keyword
	Handler handlerRadarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String zoneNameString[] = { App.getCity(), App.getProvince() };
			String categoryStrings[] = { "旅游景点", "美女", "公园", "校花" };
			randarview.setStop();
			radarStart.setBackgroundResource(R.drawable.scan_controller_close_nor);
			isStart = false;
			Random r = new Random();
			// nextInt(4) picks an index from 0 to 3 and nextInt(2) picks city (0) or province (1);
			// for example, 1 and 0 give the city name followed by "美女".
			String category = categoryStrings[r.nextInt(4)];
			String keyword = zoneNameString[r.nextInt(2)] + category;
			Log.d("CUI", "keyword" + keyword);
			Intent intent = new Intent(RadarActivity.this,
					RadarResultActivity.class);
			intent.putExtra("word", keyword);
			intent.putExtra("title", "雷达扫描了附近的" + category);
			startActivity(intent);

		};
	};

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A scan still running when the screen goes opens no results.
		handlerRadarHandler.removeMessages(1);
	}

	private void getImagesURL() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			finish();
			break;
		}
		default:
			break;
		}
		return false;
	}
}
