/*
 * Builds the tabbed main screen and switches tabs when a bottom radio button is checked. onCreate
 * adds one tab per pair of TAGS and SCREENS entries, then stores the TabHost and the first radio
 * button in static fields for other screens. onCheckedChanged maps the checked button to a tab
 * through that button's view tag.
 */
package me.dorvodex.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.dorvodex.fragment.GifFragment;
import com.dorvodex.fragment.PersonalActivity;
import com.dorvodex.fragment.ShowFragment;
import com.dorvodex.weimeishijie.R;

/**
 * The main screen: one tab per main screen, switched by the radio buttons of the bottom bar (each
 * button's tag is its tab's tag). PersonalActivity switches to tab "ONE" through mHost and
 * firstCheck.
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Static so another activity can switch tabs; it is null until onCreate has run.
	 */
	public static TabHost mHost;
	public static RadioButton firstCheck;

	/**
	 * Parallel to SCREENS by index: tag "ONE" hosts MainBeautyShow, "SEVEN" hosts
	 * PersonalActivity. Both arrays must stay the same length.
	 */
	private static final String[] TAGS = { "ONE", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN" };
	private static final Class<?>[] SCREENS = { MainBeautyShow.class, ShowFragment.class,
			GifFragment.class, TodayMostActivity.class, MainCategoryActivity.class,
			RecommendActivity.class, PersonalActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mHost = getTabHost();
		for (int i = 0; i < TAGS.length; i++) {
			// Each tab's content is an Intent, so the TabActivity starts that class as an embedded
			// activity.
			mHost.addTab(mHost.newTabSpec(TAGS[i]).setIndicator(TAGS[i])
					.setContent(new Intent(this, SCREENS[i])));
		}
		firstCheck = (RadioButton) findViewById(R.id.main_tab_one);
		((RadioGroup) findViewById(R.id.main_radio)).setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button's tag must equal one of TAGS; for example, a button tagged "THREE"
		// shows GifFragment.
		mHost.setCurrentTabByTag((String) group.findViewById(checkedId).getTag());
	}
}
