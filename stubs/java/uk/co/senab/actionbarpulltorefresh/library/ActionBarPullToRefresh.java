package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ViewDelegate;

/**
 * Stand-in for ActionBar-PullToRefresh's setup builder: collects the options, listener and view
 * delegates and hands them to a PullToRefreshLayout.
 */
public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        return new SetupWizard(activity);
    }

    public static class SetupWizard {
        private final Activity activity;
        private Options options;
        private OnRefreshListener listener;
        private boolean allChildrenArePullable;
        private final Map<Class<?>, ViewDelegate> delegates = new HashMap<Class<?>, ViewDelegate>();

        SetupWizard(Activity activity) {
            this.activity = activity;
        }

        public SetupWizard options(Options options) {
            this.options = options;
            return this;
        }

        public SetupWizard allChildrenArePullable() {
            allChildrenArePullable = true;
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            this.listener = listener;
            return this;
        }

        public SetupWizard useViewDelegate(Class<?> viewClass, ViewDelegate delegate) {
            delegates.put(viewClass, delegate);
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            View[] pullable = new View[allChildrenArePullable ? layout.getChildCount() : 0];
            for (int i = 0; i < pullable.length; i++) {
                pullable[i] = layout.getChildAt(i);
            }
            layout.setup(activity, options == null ? new Options() : options, listener, pullable, delegates);
        }
    }
}
