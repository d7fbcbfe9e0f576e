/*
 * Supplies a ViewPager with one zoomable page per BAEImageInfo, each showing the entry's big
 * image. Pages are created on demand by instantiateItem and removed by destroyItem. Nothing reacts
 * to taps on these pages.
 */
package me.dorvodex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorvodex.weimeishijie.R;

import java.util.ArrayList;

import me.dorvodex.bean.BAEImageInfo;

import uk.co.senab.photoview.PhotoView;

/**
 * One zoomable page per entry, showing its big image.
 */
public class RecommendDetailPagerAdapter extends PagerAdapter {
	private Activity context;
	private ArrayList<BAEImageInfo> infos;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Package-private and built once in the constructor, so every page shares the same loading
	 * behaviour.
	 */
	DisplayImageOptions options;

	public RecommendDetailPagerAdapter(Activity context, ArrayList<BAEImageInfo> infos) {
		this.context = context;
		this.infos = infos;
		// A null or empty big URL shows the error image straight away. IN_SAMPLE_INT downsamples
		// by a whole-number factor while decoding, which limits memory for large pictures.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loding)
				.showImageForEmptyUri(R.drawable.error)
				.showImageOnFail(R.drawable.error)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(context);
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The URL is used as stored, with no host prefix, so entries must hold absolute URLs.
		imageLoader.displayImage(infos.get(position).getimageBigUrl(), photoView, options);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
