/*
 * Static helpers: one makes a popup window that closes on an outside tap, and one measures the
 * content, then places the window beside an anchor view in screen coordinates, keeping it inside
 * the screen.
 */
package me.dorvodex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Builds small popup windows and shows them next to the view that opened them.
 */
public class PopupHelper {

	/** A focusable popup sized to its content that closes on a tap outside it. */
	public static PopupWindow newBasicPopupWindow(Context context) {
		PopupWindow window = new PopupWindow(context);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// A background is needed for an outside tap to dismiss the window.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return window;
	}

	/**
	 * Shows window below anchor, or above it when it does not fit below, moved by the offsets
	 * and kept inside the screen.
	 */
	public static void showLikeQuickAction(PopupWindow window, View root, View anchor,
			WindowManager windowManager, int xOffset, int yOffset) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());

		// The content has not been laid out yet, so it is measured without limits to learn its
		// natural size before a position is chosen.
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		// Clamps the left edge: with an anchor at left 900, xOffset 0, a 1080-wide screen and
		// 300-wide content, min(900, 780) gives 780, so the popup ends at the screen edge.
		int x = Math.max(0, Math.min(anchorRect.left + xOffset, screenWidth - rootWidth));
		int y = anchorRect.bottom + yOffset;
		// With an anchor from 1700 to 1800, yOffset 10, content 400 high and a 1920-high screen,
		// 1810 + 400 overflows, so y becomes max(0, 1700 - 400 - 10) = 1290, which is above the
		// anchor.
		if (y + rootHeight > screenHeight) {
			y = Math.max(0, anchorRect.top - rootHeight - yOffset);
		}
		// With NO_GRAVITY, x and y are taken as screen coordinates; the anchor view only supplies
		// the window the popup attaches to.
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}
}
