/*
 * Supplies zoomable pages to a ViewPager from one of two sources, chosen by which constructor was
 * used. The single-list constructor shows local files. The three-argument one shows search results
 * and lets a tap on a photo toggle the given top bar. getCount and instantiateItem test infos for
 * null to decide the mode, so exactly one list is expected to be set.
 */
package me.dorvodex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvodex.weimeishijie.R;

import java.util.ArrayList;

import me.dorvodex.bean.TempImageInfo;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * CategoryActivity's pages, one zoomable PhotoView each: either saved files (local paths) or
 * search results. On a search result a tap shows or hides topGroup, the bar acting on it.
 */
public class CategoryPagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener {
	private Activity activity;
	private ArrayList<String> pictureUrls;
	private ArrayList<TempImageInfo> infos;
	private ViewGroup topGroup;
	/**
	 * Uses the shared singleton, so it relies on ImageLoader.init having run first, as
	 * App.onCreate does.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * RGB_565 stores two bytes per pixel instead of four, halving decoded bitmap memory at the
	 * cost of alpha and some colour depth.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loding)
			.showImageOnFail(R.drawable.error)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * File mode: infos and topGroup stay null, so no tap listener is installed for these pages.
	 */
	public CategoryPagerAdapter(Activity activity, ArrayList<String> pictureUrls) {
		this.activity = activity;
		this.pictureUrls = pictureUrls;
	}

	public CategoryPagerAdapter(Activity activity, ArrayList<TempImageInfo> infos, ViewGroup topGroup) {
		this.activity = activity;
		this.infos = infos;
		this.topGroup = topGroup;
	}

	@Override
	public int getCount() {
		// A non-null infos always wins, even if pictureUrls were somehow also set.
		return infos != null ? infos.size() : pictureUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(activity);
		if (infos != null) {
			imageLoader.displayImage(infos.get(position).getImageUrl(), photoView, options);
			// The tap listener is attached only in search-result mode, which is the only mode with
			// a topGroup, so onPhotoTap never sees it null.
			photoView.setOnPhotoTapListener(this);
		} else {
			imageLoader.displayImage("file://" + pictureUrls.get(position), photoView, options);
		}
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their own view, since instantiateItem returns the PhotoView it added.
		return view == object;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		// INVISIBLE keeps the bar's space in the layout, so the photo does not shift when the bar
		// hides.
		topGroup.setVisibility(topGroup.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
	}
}
