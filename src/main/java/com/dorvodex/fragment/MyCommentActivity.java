/*
 * Lists every stored CommentImageInfo with its picture, comment and date. The list is read once in
 * onCreate and is not refreshed while the screen is open.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvodex.database.orm.CommentImageInfo;
import com.dorvodex.weimeishijie.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The user's comments (CommentImageInfo): the picture from its saved file, the comment, the date.
 */
public class MyCommentActivity extends Activity {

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
		((ListView) findViewById(R.id.my_lv)).setAdapter(new ArrayAdapter<CommentImageInfo>(this, 0,
				CommentImageInfo.getAll()) {
			// The adapter was given resource 0 because rows come only from my_list_item, inflated
			// here.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused; every field is set again below, so no stale data is
				// shown.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.my_list_item, parent, false);
				}
				CommentImageInfo info = getItem(position);
				ImageLoader.getInstance().displayImage("file://" + info.getImageBigPath(),
						(ImageView) convertView.findViewById(R.id.my_item_image));
				((TextView) convertView.findViewById(R.id.my_item_comment)).setText(info.getCommentContent());
				((TextView) convertView.findViewById(R.id.my_item_date)).setText(info.getDate());
				return convertView;
			}
		});
	}
}
