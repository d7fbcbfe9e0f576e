/*
 * Drives the pull-to-refresh header through its states: reset, pulling, ready to release,
 * refreshing. onViewCreated must run first, since every other callback uses the two views it looks
 * up.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvodex.weimeishijie.R;

import uk.co.senab.actionbarpulltorefresh.library.HeaderTransformer;

/**
 * Fills the customised_header layout while the list is pulled: a bar showing how far it is
 * pulled and a line telling the user what releasing will do.
 */
public class CustomisedHeaderTransformer extends HeaderTransformer {

	private TextView headerText;
	private ProgressBar headerProgress;

	@Override
	public void onViewCreated(Activity activity, View headerView) {
		headerText = (TextView) headerView.findViewById(R.id.ptr_text);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.ptr_progress);
	}

	@Override
	public void onReset() {
		// Leaves the spinning state used while refreshing, so the bar can show pull distance
		// again.
		headerProgress.setIndeterminate(false);
		headerProgress.setProgress(0);
		// Text shown before the user pulls far enough.
		headerText.setText("下拉刷新");
	}

	@Override
	public void onPulled(float percentagePulled) {
		// The pulled fraction is scaled to the bar's maximum: with max 100 and 0.37 pulled, the
		// bar shows 37.
		headerProgress.setProgress(Math.round(headerProgress.getMax() * percentagePulled));
	}

	@Override
	public void onReleaseToRefresh() {
		headerText.setText("松开刷新");
	}

	@Override
	public void onRefreshStarted() {
		headerProgress.setIndeterminate(true);
		// The bar spins, because refresh time is unknown.
		headerText.setText("正在刷新...");
	}
}
