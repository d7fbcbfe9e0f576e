/*
 * Root view that lets an outside listener see key events before the normal view tree does. The
 * listener is optional and set after construction. dispatchKeyEvent offers each event to it first
 * and passes the event on only when the listener is absent or declines it.
 */
package com.dorvodex.window;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * The root view the call overlay adds to the WindowManager. Its key events go first to the
 * OnKeyEventListener, which consumes those it handles.
 */
public class SimpleDisplayView extends RelativeLayout {

    /**
     * Return true to consume the event, which stops normal dispatch; return false to let the view
     * handle it as usual.
     */
    public interface OnKeyEventListener {
        boolean onKey(KeyEvent event);
    }

    private OnKeyEventListener onKeyEventListener;

    public SimpleDisplayView(Context context) {
        super(context);
    }

    public void setOnKeyEventListener(OnKeyEventListener listener) {
        this.onKeyEventListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A null listener, or one that returns false, falls through to RelativeLayout's own
        // dispatch, so keys such as back keep working.
        if (onKeyEventListener != null && onKeyEventListener.onKey(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
