/*
 * Shows a grid of image thumbnails whose items may be BAEImageInfo or ImageInfo beans, with an
 * optional loading footer in place of the last item. The constructor removes a null entry from the
 * host list once. In getView, the flag set through setFootreViewEnable decides whether the last
 * position gets the lazily created FooterView or a normal row. Normal rows are inflated or
 * recycled through the ViewHolder tag, recorded by position for getItem, and filled with a comment
 * label and an asynchronously loaded thumbnail.
 */
package me.dorvodex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dorvodex.weimeishijie.R;

import java.util.ArrayList;
import java.util.HashMap;

import me.dorvodex.app.App;
import me.dorvodex.bean.BAEImageInfo;
import me.dorvodex.bean.ImageInfo;
import me.dorvodex.view.FooterView;

public class RecommendAdapter extends BaseAdapter {
	private static final String HOST = "http://storage.example/thumbnail/";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private HashMap<View, Integer> positons = new HashMap<View, Integer>();
	private HashMap<View, Integer> commentpositons = new HashMap<View, Integer>();
	private HashMap<View, Integer> savepositons = new HashMap<View, Integer>();
	private HashMap<View, Integer> imagepositons = new HashMap<View, Integer>();
	private HashMap<Integer, View> views = new HashMap<Integer, View>();
	DisplayImageOptions options;
	private Activity context;
	private ArrayList<?> infos;
	private LayoutInflater inflater;
	private FooterView footerView;
	private boolean footerViewEnable = false;
	private int imageWidth;
	private int imageHeight;
	private RelativeLayout.LayoutParams params;
	RelativeLayout re;
	private String[] text;

	public RecommendAdapter(Activity context, ArrayList<?> infos) {
		this.context = context;
		this.infos = infos;
		// ArrayList.remove(Object) drops only the first null. It also changes the caller's list,
		// because the same instance is kept rather than a copy.
		this.infos.remove(null);
		this.inflater = LayoutInflater.from(context);
		// This is integer arithmetic: a 1080-pixel screen gives 1080 * 3 / 5 = 648, which is used
		// for both width and height.
		imageWidth = App.getScreenWidth() * 3 / 5;//设置图片的宽度
		imageHeight = imageWidth;
		this.params =
				new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.loding_gif)
				.showImageOnFail(R.drawable.loding_gif)
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true)
				.build();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return views.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	public void setFooterViewStatus(int status) {
		if (footerView != null) {
			footerView.setStatus(status);
		}
	}

	public boolean isFooterViewEnable() {
		return footerViewEnable;
	}

	public void setFootreViewEnable(boolean footreViewEnable) {
		this.footerViewEnable = footreViewEnable;
	}

	private int getDisplayWidth(Activity activity) {

		Display display = activity.getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup
			parent) {

		// When the footer is enabled, the last position never shows its own item. It returns the
		// footer instead and marks it as loading each time that position is drawn.
		if (footerViewEnable && position == infos.size() - 1) {
			if (footerView == null) {
				footerView = new FooterView(parent.getContext());

				AbsListView.LayoutParams pl = new AbsListView.LayoutParams(getDisplayWidth(context),
						AbsListView.LayoutParams.WRAP_CONTENT);
				footerView.setLayoutParams(pl);
			}
			setFooterViewStatus(FooterView.STATUS_LOADING);
			return footerView;
		}


		final Object info = infos.get(position);
		ViewHolder viewHolder;
		// The footer has no ViewHolder tag, so if the list hands it back for reuse, a fresh row is
		// inflated instead of reading its tag.
		if (convertView == null || (convertView != null && convertView == footerView)) {

			convertView = inflater.inflate(R.layout.dongtaitu_gvitem, null);
			viewHolder = new ViewHolder();
			viewHolder.image_item = (ImageView) convertView.findViewById(R.id.online_gv_status);
			viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The row is kept by position, so getItem returns it and a caller can update its comment count.
		views.put(position, convertView);
		// Any element that is not a BAEImageInfo is cast to ImageInfo, so the list must hold only
		// these two types.
		String smallUrl = info instanceof BAEImageInfo ? ((BAEImageInfo) info).getimageSmallUrl() : ((ImageInfo) info).getImageSmallUrl();
		// Clearing the text for ImageInfo items keeps a recycled row from showing the previous
		// item's comment count.
		viewHolder.comment.setText(info instanceof BAEImageInfo ? ((BAEImageInfo) info).getCommentnumber() + "评论" : "");
		imageLoader.displayImage(HOST + smallUrl, new ImageViewAware(viewHolder.image_item,
				false), options);
		Log.d("ADAPTER",smallUrl);
		return convertView;

	}

	static class ViewHolder {
		ImageView image_item;
		TextView comment;
	}

}
