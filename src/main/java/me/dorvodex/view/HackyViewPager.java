/*
 * Lets a page of the pager be zoomed with several fingers without the pager's touch interception
 * ending the app.
 */
package me.dorvodex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The ViewPager of the picture pager layouts. A PhotoView page zoomed with two fingers can make
 * ViewPager's touch handling throw IllegalArgumentException (pointer index out of range); such an
 * event is ignored instead of ending the app.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	/**
	 * This constructor is the one used when the view is inflated from a layout file.
	 */
	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// Returning false after the exception means the pager does not take this event, so it
			// stays with the child page.
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
