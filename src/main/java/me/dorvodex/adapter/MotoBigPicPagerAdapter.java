/*
 * Builds one zoomable PhotoView page per picture URL for a ViewPager. A tap anywhere on a page
 * toggles the shared top bar between visible and gone. The URLs are taken as given, with no host
 * prefix added.
 */
package me.dorvodex.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvodex.weimeishijie.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One zoomable page per big picture URL. A tap on a picture shows or hides the top bar.
 */
public class MotoBigPicPagerAdapter extends PagerAdapter {
	private Activity context;
	private ArrayList<String> bigpics;
	/**
	 * Every page toggles this one bar, so its state carries across page swipes.
	 */
	private ViewGroup topGroup;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public MotoBigPicPagerAdapter(Activity context, ArrayList<String> bigpics, ViewGroup topGroup) {
		this.context = context;
		this.bigpics = bigpics;
		this.topGroup = topGroup;
		// Caches in memory and on disc, with placeholder images while loading and after a failure.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loding)
				.showImageOnFail(R.drawable.error).cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return bigpics.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(context);
		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				// GONE frees the bar's space, so the layout reflows, unlike the INVISIBLE used in
				// CategoryPagerAdapter.
				topGroup.setVisibility(topGroup.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		// Added before loading starts, so the placeholder is already in the pager while the image
		// downloads.
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageLoader.displayImage(bigpics.get(position), photoView, options);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the PhotoView itself, matching what instantiateItem returns.
		return view == object;
	}
}
