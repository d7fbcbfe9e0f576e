package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

/**
 * Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout: a FrameLayout that, pulled down
 * while a pullable child is at its top, shows the header layout at its top, lets the header
 * transformer follow the pull and, released far enough, calls the listener.
 */
public class PullToRefreshLayout extends FrameLayout {

    private Options options;
    private OnRefreshListener listener;
    private View[] pullable = new View[0];
    private Map<Class<?>, ViewDelegate> delegates;
    private View headerView;
    private boolean refreshing;
    private boolean canPull;
    private boolean pulling;
    private float initialY;
    private float pulled;
    private final int touchSlop;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setup(Activity activity, Options options, OnRefreshListener listener, View[] pullable,
            Map<Class<?>, ViewDelegate> delegates) {
        this.options = options;
        this.listener = listener;
        this.pullable = pullable;
        this.delegates = delegates;
        if (options.headerLayout != 0) {
            headerView = LayoutInflater.from(getContext()).inflate(options.headerLayout, this, false);
            // The header sits as a child at the top of this layout, over its content; the library
            // instead lays its header over the Action Bar in the window's decor view.
            addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP));
            if (options.headerTransformer != null) {
                options.headerTransformer.onViewCreated(activity, headerView);
            }
        }
        reset();
    }

    /** Shows the refreshing header (without calling the listener) or hides it. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            startRefresh(false);
        } else {
            reset();
        }
    }

    public void setRefreshComplete() {
        reset();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private void startRefresh(boolean fromPull) {
        refreshing = true;
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
        if (options != null && options.headerTransformer != null) {
            options.headerTransformer.onRefreshStarted();
        }
        if (fromPull && listener != null) {
            listener.onRefreshStarted(this);
        }
    }

    private void reset() {
        refreshing = false;
        pulling = false;
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        if (options != null && options.headerTransformer != null) {
            options.headerTransformer.onReset();
        }
    }

    /** Whether the touch point lies in a pullable child that is scrolled to its top. */
    private boolean isReadyForPull(float x, float y) {
        Rect rect = new Rect();
        for (View view : pullable) {
            view.getHitRect(rect);
            if (!rect.contains((int) x, (int) y)) {
                continue;
            }
            ViewDelegate delegate = null;
            for (Map.Entry<Class<?>, ViewDelegate> entry : delegates.entrySet()) {
                if (entry.getKey().isInstance(view)) {
                    delegate = entry.getValue();
                }
            }
            if (delegate != null ? delegate.isReadyForPull(view, x - rect.left, y - rect.top)
                    : !view.canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handle(event) && pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handle(event);
    }

    /** Follows one touch sequence; true while the sequence may still become or is a pull. */
    private boolean handle(MotionEvent event) {
        if (refreshing || options == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                pulled = 0;
                pulling = false;
                canPull = isReadyForPull(event.getX(), event.getY());
                return canPull;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (!pulling && canPull && dy > touchSlop) {
                    pulling = true;
                    if (headerView != null) {
                        headerView.setVisibility(View.VISIBLE);
                    }
                }
                if (pulling) {
                    pulled = Math.max(0f, Math.min(1f, dy / (getHeight() * options.scrollDistance)));
                    if (options.headerTransformer != null) {
                        options.headerTransformer.onPulled(pulled);
                        if (pulled >= 1f) {
                            options.headerTransformer.onReleaseToRefresh();
                        }
                    }
                }
                return canPull;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasPulling = pulling;
                if (pulling && pulled >= 1f) {
                    startRefresh(true);
                } else if (pulling) {
                    reset();
                }
                pulling = false;
                canPull = false;
                return wasPulling;
            default:
                return pulling;
        }
    }
}
