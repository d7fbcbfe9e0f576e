/*
 * Shows an image's comments as a plain text list. onCreate binds an adapter to the comments list,
 * then asks NetworkUtils for the comments of the image id. The response callback appends each
 * entry to that same list and tells the adapter to redraw. Only the success path is handled, so on
 * failure the list stays empty.
 */
package me.dorvodex.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import me.dorvodex.http.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the comments of one image, one row each. Opened with "url", the image id the comments
 * are stored under.
 */
public class CommentContentActivity extends ListActivity {
	/**
	 * Backing list shared with the adapter, so items added here appear once notifyDataSetChanged
	 * runs.
	 */
	private ArrayList<String> comments = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, comments);
		setListAdapter(adapter);
		RequestParams params = new RequestParams();
		// The id arrives under the "url" extra but is sent as "imageid"; a missing extra adds a
		// null value.
		params.add("imageid", getIntent().getStringExtra("url"));
		NetworkUtils.getCommentContent(params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				for (int i = 0; i < response.length(); i++) {
					try {
						// An entry that cannot be read as a string is skipped, and the loop goes
						// on with the next one.
						comments.add(response.getString(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Must follow the additions, or the list view keeps showing the old count.
				adapter.notifyDataSetChanged();
			}
		});
	}
}
