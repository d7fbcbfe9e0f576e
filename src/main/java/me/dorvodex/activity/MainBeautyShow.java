/*
 * Shows three tabbed pages in a ViewPager, each a BeautyShowFragment built from a trimmed CONTENT
 * label, with TabPageIndicator showing the titles. The adapter records every fragment it
 * instantiates by position, and onPageSelected calls requestHttp on the fragment at the selected
 * position, so a page loads when it is shown. The first page gets no selection event, so onCreate
 * posts one. An overflow submenu opens the settings, radar or search screens, and the search-view
 * callbacks only show toasts.
 */
package me.dorvodex.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.SearchView;
import com.dorvodex.FragmentInterface.HttpInterface;
import com.dorvodex.fragment.BeautyShowFragment;
import com.dorvodex.weimeishijie.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;

public class MainBeautyShow extends SherlockFragmentActivity implements
		SearchView.OnQueryTextListener, SearchView.OnSuggestionListener,
		ViewPager.OnPageChangeListener

{
	GoogleMusicAdapter adapter;
	/**
	 * Their count sets the number of pages. The surrounding spaces are kept in the tab titles but
	 * trimmed off before being passed to each fragment.
	 */
	private static final String[] CONTENT = new String[] { " 最新 ", " 最火 ",
			" 秀场 " };

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1, 2 and 3 are the values switched on in onMenuItemSelected.
		SubMenu subMenu1 = menu.addSubMenu("Action Item");
		subMenu1.add(0, 1, 1, "设置");
		subMenu1.add(0, 2, 2, "雷达");
		subMenu1.add(0, 3, 2, "搜索");
		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.abc_ic_menu_moreoverflow_normal_holo_dark);
		// The flags are OR-ed so the overflow item always shows in the action bar, together with
		// its text.
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Log.d("CUI", "item" + item.getItemId());
		switch (item.getItemId()) {
		case 1:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case 2:
			Intent intent1 = new Intent(this, RadarActivity.class);
			startActivity(intent1);
			break;

		case 3:
			Intent intent2 = new Intent(this, SearchActivity.class);
			startActivity(intent2);
			break;
		}
		// Handled items still go on to the superclass, whose result is returned.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_beauty_show);
		adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		final ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(this);
		// The first page is shown without a page change: it loads once the pager has made it.
		pager.post(new Runnable() {
			@Override
			public void run() {
				onPageSelected(pager.getCurrentItem());
			}
		});
	}

	class GoogleMusicAdapter extends FragmentPagerAdapter {
		/**
		 * Maps page position to the fragment as HttpInterface, filled in instantiateItem;
		 * onPageSelected reads it through getFragment.
		 */
		private HashMap<Integer, HttpInterface> pages = new HashMap<Integer, HttpInterface>();

		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Called only when the fragment manager has no fragment for this position yet.
			return BeautyShowFragment.newInstance(CONTENT[position].trim());
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page restored after a recreation comes back here without getItem.
			Object page = super.instantiateItem(container, position);
			// The cast requires every page fragment to implement HttpInterface, or it throws
			// ClassCastException.
			pages.put(position, (HttpInterface) page);
			return page;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			
			// The modulo keeps the index in range; with 3 labels, position 4 would map to index 1.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		public HttpInterface getFragment(int position) {
			
			// Returns null for a position whose page has not been instantiated yet.
			return pages.get(position);
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		Toast.makeText(this, "You searched for: " + query, Toast.LENGTH_LONG)
				.show();
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onSuggestionSelect(int position) {
		return false;
	}

	@Override
	public boolean onSuggestionClick(int position) {
		// Reads the text column of the suggestion row at the clicked position from the suggestions
		// adapter's cursor.
		Cursor c = (Cursor) mSuggestionsAdapter.getItem(position);
		String query = c.getString(c
				.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
		Toast.makeText(this, "Suggestion clicked: " + query, Toast.LENGTH_LONG)
				.show();
		return true;
	}

	private SuggestionsAdapter mSuggestionsAdapter;
	/**
	 * Rows carry the "_id" column that CursorAdapter needs, plus the suggestion text.
	 */
	private static final String[] COLUMNS = { "_id",
			SearchManager.SUGGEST_COLUMN_TEXT_1 };

	/**
	 * Rows use simple_list_item_1, whose root view is a TextView, so bindView can cast the row
	 * view directly.
	 */
	private class SuggestionsAdapter extends CursorAdapter {
		public SuggestionsAdapter(Context context, Cursor c) {
			super(context, c, 0);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView tv = (TextView) view;
			final int textIndex = cursor
					.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
			tv.setText(cursor.getString(textIndex));
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// This relies on instantiateItem having recorded a fragment for this position; a missing
		// entry gives null here and the next call throws.
		HttpInterface http = adapter.getFragment(position);
		http.requestHttp();
	}
}
