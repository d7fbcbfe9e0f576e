/*
 * The footer cell of a paged list: a spinner beside a text line, which setStatus switches between
 * the loading look and the end-of-list look.
 */
package me.dorvodex.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The last cell of a paged grid: a spinner with "loading" while the next page is fetched
 * (status 2), or a line saying there is no more (any other status).
 */
public class FooterView extends LinearLayout {

	/**
	 * Only this value shows the spinner; every other int, whatever its value, counts as the end of
	 * the list.
	 */
	public static final int STATUS_LOADING = 2;

	private ProgressBar progress;
	private TextView text;

	public FooterView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Until setStatus is first called, the spinner is visible and the text is empty.
		progress = new ProgressBar(context);
		text = new TextView(context);
		addView(progress);
		addView(text);
	}

	public void setStatus(int status) {
		if (status == STATUS_LOADING) {
			progress.setVisibility(View.VISIBLE);
			text.setText("正在加载...");
		} else {
			progress.setVisibility(View.GONE);
			text.setText("已经到底了");
		}
	}
}
