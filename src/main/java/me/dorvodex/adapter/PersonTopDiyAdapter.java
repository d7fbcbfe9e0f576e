/*
 * Binds a list of ImageInfo items to rows that each hold one thumbnail ImageView. The constructor
 * builds one shared set of display options. getView then recycles rows through the ViewHolder tag
 * and asks the shared ImageLoader to load each item's thumbnail into the row's image view, so a
 * row appears at once with a placeholder and its image fills in asynchronously.
 */
package me.dorvodex.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dorvodex.weimeishijie.R;

import java.util.HashMap;
import java.util.List;

import me.dorvodex.bean.ImageInfo;

public class PersonTopDiyAdapter extends BaseAdapter {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Activity context;
	private List<ImageInfo> infos;
	private HashMap<Integer, View> views = new HashMap<Integer, View>();
	private LayoutInflater inflater;
	private Drawable drawable ;
	DisplayImageOptions defaultOptions;
	DisplayImageOptions options;
	private String[] text;

	public PersonTopDiyAdapter(Activity context, List<ImageInfo> infos) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.infos = infos;
		// One drawable serves both as the loading placeholder and as the failure image, so a
		// failed load looks the same as one still in progress.
		this.drawable = context.getResources().getDrawable(R.drawable.empty_photo);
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
		// A null list is treated as empty, so the list requests no rows and getView is not
		// reached.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageInfo info = infos.get(position);
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.personal_lv_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.person_top_diy_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The address is a fixed thumbnail base with the item's getTemp2 value appended directly,
		// with no separator or encoding added.
		String url = "http://storage.example/thumbnail/"+info.getTemp2();
		Log.d("ADAPTER","url:"+url);
		// Wrapping the view with false makes the loader size the image from the view's layout
		// parameters rather than its measured size, which may still be zero for a freshly inflated
		// row.
		ImageAware imageAware = new ImageViewAware(holder.avatar, false);
		imageLoader.displayImage(url,imageAware,defaultOptions);
		return convertView;
	}

	static class ViewHolder {
		 ImageView avatar;
	}

}
