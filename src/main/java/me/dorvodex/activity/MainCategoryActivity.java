/*
 * Shows six category views; tapping any of them opens MainCategoryDetailActivity with the tapped
 * view's text as the "keyword" extra, so the label shown is the keyword the detail screen asks
 * for.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvodex.weimeishijie.R;

public class MainCategoryActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_category);
		findViewById(R.id.main_category_baqi).setOnClickListener(this);
		findViewById(R.id.main_category_gaoxiao).setOnClickListener(this);
		findViewById(R.id.main_category_naocan).setOnClickListener(this);
		findViewById(R.id.main_category_shenghuifu).setOnClickListener(this);
		findViewById(R.id.main_category_xiaohunxiaohu).setOnClickListener(this);
		findViewById(R.id.main_category_xionghaizi).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(MainCategoryActivity.this,
				MainCategoryDetailActivity.class);
		// Each of the six views must be a TextView, or this cast throws ClassCastException.
		intent.putExtra("keyword", ((TextView) v).getText().toString());
		startActivity(intent);
	}
}
