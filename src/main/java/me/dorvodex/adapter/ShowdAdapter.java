/*
 * Lists BeautyPerson entries. Each row shows an avatar loaded asynchronously by the shared
 * ImageLoader, plus text from getName, getHeight, getFeature, getXuanyan, getZan_number,
 * getComment_number and getDate. getView inflates a row only when none is offered for reuse,
 * caches its eight child views in a ViewHolder tag, and records the row by position so getItem can
 * return it. Display options are built once in the constructor and shared by every row.
 */
package me.dorvodex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dorvodex.weimeishijie.R;

import java.util.HashMap;
import java.util.List;

import me.dorvodex.bean.BeautyPerson;

public class ShowdAdapter extends BaseAdapter implements View.OnClickListener {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private HashMap<View, Integer> positons = new HashMap<View, Integer>();
	private HashMap<View, Integer> commentpositons = new HashMap<View, Integer>();
	private HashMap<View, Integer> savepositons = new HashMap<View, Integer>();
	private HashMap<View, Integer> imagepositons = new HashMap<View, Integer>();
	private HashMap<Integer, View> views = new HashMap<Integer, View>();
	private Activity context;
	private List<BeautyPerson> infos;
	private LayoutInflater inflater;
	private Drawable drawable ;
	DisplayImageOptions defaultOptions;
	DisplayImageOptions options;
	private String[] text;

	public ShowdAdapter(Activity context, List<BeautyPerson> infos) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.infos = infos;
		// The same drawable is the placeholder during loading and the image shown on failure. A 50
		// ms fade-in applies once a bitmap arrives.
		this.drawable = context.getResources().getDrawable(R.drawable.load_default);
		defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(
				this.drawable)//设置图片在下载期间显示的图片
				.showImageOnFail(this.drawable)//设置图片加载失败时显示的图片
				.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.displayer(new FadeInBitmapDisplayer(50))//淡入
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so no rows are requested.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return views.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup
			parent) {
		final BeautyPerson info = infos.get(position);
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.show_lvitem, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.height = (TextView) convertView.findViewById(R.id.height);
			holder.sanwei = (TextView) convertView.findViewById(R.id.sanwei);
			holder.xuanyan = (TextView) convertView.findViewById(R.id.xuanyan);
			holder.zannumber = (TextView) convertView.findViewById(R.id.zan);
			holder.commentnumber = (TextView) convertView.findViewById(R.id.comment);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The map keeps the last row bound to each position. Because rows are recycled, one view
		// can be stored under several positions, and only the most recent position matches what it
		// shows.
		views.put(position, convertView);
		// Unlike the other adapters, this passes the small picture value to the loader as a
		// complete address, with no base prepended.
		String url = info.getSmallPic();
		ImageAware imageAware = new ImageViewAware(holder.avatar, false);
		imageLoader.displayImage(url, imageAware, defaultOptions);

		holder.name.setText(info.getName());
		// Height and feature get fixed text labels prepended. String concatenation turns a null
		// value into the text null.
		holder.height.setText("身高："+info.getHeight());
		holder.sanwei.setText("三围："+info.getFeature());
		holder.xuanyan.setText(info.getXuanyan());
		// String.valueOf turns the numeric counts into text, because an int passed directly to
		// setText would be taken as a string resource id.
		holder.zannumber.setText(String.valueOf(info.getZan_number()));
		holder.commentnumber.setText(String.valueOf(info.getComment_number()));
		holder.time.setText(info.getDate());
		return convertView;
	}

	static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView height;
		TextView sanwei;
		TextView xuanyan;
		TextView zannumber;
		TextView commentnumber;
		TextView time;
	}


	@Override
	public void onClick(View v) {

	}
}
