/*
 * Feeds a staggered image list from TempImageInfo items and gives every image the same fixed box
 * sized from the screen width. getView inflates or reuses a row, applies the shared layout
 * parameters to its image view, and starts an asynchronous load of the item's URL. It also toggles
 * the row's ad view according to position.
 */
package me.dorvodex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorvodex.weimeishijie.R;

import java.util.ArrayList;

import me.dorvodex.app.App;
import me.dorvodex.bean.TempImageInfo;

public class StaggeredAdapter extends BaseAdapter {
	private ArrayList<TempImageInfo> infos;
	private int imageWidth;
	private int imageHeight;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private RelativeLayout.LayoutParams params;

	private DisplayImageOptions options; // 设置图片显示相关参数


	public StaggeredAdapter(Context context, ArrayList<TempImageInfo>
			infos) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.infos = infos;
		// 为图片容器设置固定的LayoutParams，使容器的宽度和高度已知
		this.imageWidth = App.getScreenWidth();
		// The box is 5:4 height to width: a 720-pixel screen gives 720 * 5 / 4 = 900 pixels high.
		this.imageHeight = this.imageWidth * 5 / 4;
		this.params = new
				RelativeLayout.LayoutParams(imageWidth, imageHeight);
		// Images are cached on disk but not in memory, so scrolling back reloads them from disk
		// instead of holding full-width bitmaps in RAM.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loding)
				.showImageForEmptyUri(R.drawable.error)
				.showImageOnFail(R.drawable.error)
				.cacheInMemory(false)//设置下载的图片是否缓存在内存中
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
		// Returns the position itself, boxed as an Integer, not the TempImageInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup
			parent) {
		View layout = convertView;
		if (convertView == null) {
			layout = inflater.inflate(R.layout
					.stagred, null);
		}
		final ImageView photoView = (ImageView) layout.findViewById(R.id.gv_image);
		// Setting the params on every bind, not only on inflation, gives a reused row its fixed
		// size before the load starts.
		photoView.setLayoutParams(params);
		imageLoader.displayImage(infos.get(position).getImageUrl(), photoView, options);
		AdView adview=(AdView)layout.findViewById(R.id.adview);
		// Only position 10 shows the ad; a recycled row hides it again.
		if(position == 10){
			adview.setVisibility(View.VISIBLE);
		}else{
			adview.setVisibility(View.GONE);
		}
		return layout;
	}


}
