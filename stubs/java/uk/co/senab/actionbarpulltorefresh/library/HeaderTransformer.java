package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for ActionBar-PullToRefresh's HeaderTransformer: updates the header view as the pull
 * goes on.
 */
public abstract class HeaderTransformer {

    public abstract void onViewCreated(Activity activity, View headerView);

    /** The header is hidden and back at its start state. */
    public abstract void onReset();

    /** percentagePulled runs from 0 to 1 (1: releasing now refreshes). */
    public abstract void onPulled(float percentagePulled);

    public abstract void onReleaseToRefresh();

    public abstract void onRefreshStarted();
}
