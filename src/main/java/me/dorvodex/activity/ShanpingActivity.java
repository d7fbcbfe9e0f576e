/*
 * Splash screen that shows ping.png from the app's image folder if it exists, otherwise a bundled
 * drawable. It starts the push service with the manifest's api_key. It then posts a message with a
 * 1.5 second delay. The handler reacts to that message by opening MainActivity and finishing the
 * splash.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.veldalin.utils.FileUtils;
import com.veldalin.utils.Utils;
import com.baidu.android.pushservice.PushManager;
import com.dorvodex.weimeishijie.R;

import java.io.File;
import java.util.ArrayList;

import me.dorvodex.app.ToolsUtils;

public class ShanpingActivity extends Activity {
	private ImageView splashImage;
	/**
	 * Nothing in this class adds to this list, so MainActivity receives it empty under "keyword".
	 */
	private ArrayList<String> keyWords = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		ToolsUtils.showNetworkDialog(ShanpingActivity.this);
		splashImage = (ImageView) findViewById(R.id.splashimage);
		File f = new File(FileUtils.getImageFilePath()+"/ping.png");
		if(f.exists()){
			Bitmap bm = BitmapFactory.decodeFile(FileUtils.getImageFilePath()+"/ping.png");
			splashImage.setImageBitmap(bm);
		}else{
			splashImage.setImageResource(R.drawable.shanping);
		}
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(this, "api_key"));
		// The message id 1 matters only to onDestroy, which removes it by that id.
		handler.sendEmptyMessageDelayed(1, 1500);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is not checked; any message delivered here opens the main screen.
			super.handleMessage(msg);
			Intent mainIntent = new Intent(ShanpingActivity.this,
					MainActivity.class);
			mainIntent.putStringArrayListExtra("keyword", keyWords);
			ShanpingActivity.this.startActivity(mainIntent);
			ShanpingActivity.this.finish();
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Push消息推送统计
		PushManager.activityStoped(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving before the delay opens nothing.
		handler.removeMessages(1);
	}
}
