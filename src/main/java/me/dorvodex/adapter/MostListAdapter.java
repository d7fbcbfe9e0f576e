/*
 * Wraps a list of strings in the platform's one-line list row layout.
 */
package me.dorvodex.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The hot words of TodayMostActivity, one text row each.
 */
public class MostListAdapter extends ArrayAdapter<String> {

	public MostListAdapter(Context context, ArrayList<String> keyWords) {
		// ArrayAdapter keeps this same list as its data, so changes to keyWords show after
		// notifyDataSetChanged.
		super(context, android.R.layout.simple_list_item_1, keyWords);
	}
}
