/*
 * Lists every stored SaveImageInfo as a picture read from its saved file. The list is loaded once
 * in onCreate and is not refreshed while the screen is open.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorvodex.database.orm.SaveImageInfo;
import com.dorvodex.weimeishijie.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The pictures the user saved (SaveImageInfo), each shown from its saved file.
 */
public class MyDownLoadActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_list);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ListView) findViewById(R.id.my_lv)).setAdapter(new ArrayAdapter<SaveImageInfo>(this, 0,
				SaveImageInfo.getAll()) {
			// Rows come only from my_list_item, which is why the adapter was given resource 0.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused; only the image is set, so my_list_item's text views
				// keep whatever they already show.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.my_list_item, parent, false);
				}
				ImageLoader.getInstance().displayImage("file://" + getItem(position).getImageBigPath(),
						(ImageView) convertView.findViewById(R.id.my_item_image));
				return convertView;
			}
		});
	}
}
