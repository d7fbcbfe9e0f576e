/*
 * Fills list rows from ImageInfo objects. Thumbnails are loaded by URL and the texts are set from
 * the item's fields. Every view handed out by getView is remembered under its position, and
 * getItem returns that view instead of the data object. Callers must therefore treat getItem's
 * result as a View, which is null until that position has been drawn.
 */
package me.dorvodex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dorvodex.fragment.CaiNixihuanActivity;
import com.dorvodex.weimeishijie.R;

import java.util.HashMap;
import java.util.List;

import me.dorvodex.bean.ImageInfo;

/**
 * List adapter for ImageInfo rows: the thumbnail, title, how many set it as wallpaper or call
 * display, its use and comment counts and date. getItem returns the row view last shown for a
 * position, so a screen can update that row's counts in place.
 */
public class MostNewdAdapter extends BaseAdapter {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Last row view given out for each position, filled only by getView.
	 */
	private HashMap<Integer, View> views = new HashMap<Integer, View>();
	private List<ImageInfo> infos;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public MostNewdAdapter(Activity context, List<ImageInfo> infos) {
		this.infos = infos;
		this.inflater = LayoutInflater.from(context);
		// EXACTLY scales the decoded image to the target view size; load_default stands in while
		// loading and after a failure.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.load_default)
				.showImageOnFail(R.drawable.load_default).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a View, not an ImageInfo, and null for a position not yet shown.
		return views.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageInfo info = infos.get(position);
		if (convertView == null) {
			// Inflated without a parent, so the row's root layout parameters come from the list
			// when it is attached.
			convertView = inflater.inflate(R.layout.show_lvitem, null);
		}
		views.put(position, convertView);
		// The small URL is relative and is joined onto CaiNixihuanActivity.HOST. ImageViewAware
		// with false skips view-size-based decoding, so EXACTLY falls back on other sizes.
		imageLoader.displayImage(CaiNixihuanActivity.HOST + info.getImageSmallUrl(),
				new ImageViewAware((ImageView) convertView.findViewById(R.id.avatar), false), options);
		((TextView) convertView.findViewById(R.id.name)).setText(info.getImageTitle());
		((TextView) convertView.findViewById(R.id.height)).setText(info.getSettingWallNumber() + "人设置壁纸");
		((TextView) convertView.findViewById(R.id.sanwei)).setText(info.getPhoneNumber() + "人设置通话展示");
		((TextView) convertView.findViewById(R.id.xuanyan)).setText(info.getCategory());
		((TextView) convertView.findViewById(R.id.zan)).setText(String.valueOf(info.getUseNumber()));
		((TextView) convertView.findViewById(R.id.comment)).setText(String.valueOf(info.getCommentnumber()));
		((TextView) convertView.findViewById(R.id.time)).setText(info.getDate());
		// The returned view is the same one just stored in views, so later edits to it through
		// getItem change the visible row.
		return convertView;
	}
}
