/*
 * Feeds a list with one header row for an image followed by one row per comment text. The header
 * shows an animated GIF: a copy already on disk is decoded straight from its file, otherwise
 * GifRequest fetches the bytes through the adapter's Volley queue and listener writes them to disk
 * before decoding that file. GifData carries the downloaded bytes together with the views they
 * must fill, so the response listener needs no lookup. errorListener instead reaches the views
 * through the request field, which holds the most recently queued request.
 */
package me.dorvodex.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.veldalin.utils.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorvodex.weimeishijie.R;

import java.io.IOException;
import java.util.ArrayList;

import me.dorvodex.bean.BAEImageInfo;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

class CommentAdapter extends BaseAdapter{

	RequestQueue requestQueue;
	/**
	 * Replaced each time the header row is built without a local file, so it always refers to the
	 * latest queued download.
	 */
	GifRequest request;
	private ArrayList<String> comments;
	private LayoutInflater inflater;
	/**
	 * Index of the image this adapter describes.
	 */
	private int itemPosition;
	private Context context;
	private BAEImageInfo info;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	
	public CommentAdapter(Context context, int itemPosition, BAEImageInfo info,
			ArrayList<String> comments) {
		this.context = context;
		this.itemPosition = itemPosition;
		this.info = info;
		this.comments = comments;
		// Each adapter creates its own request queue; its screen stops it in onDestroy.
		requestQueue = Volley.newRequestQueue(context);
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loding)
		.showImageForEmptyUri(R.drawable.error)
		.showImageOnFail(R.drawable.error)
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.resetViewBeforeLoading(true)
		.build();
	}
	
	@Override
	public int getCount() {
		// One extra row for the header: 3 comments give 4 rows, index 0 the header and 1 to 3 the
		// comments.
		return comments.size() + 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call inflates a fresh row and a header row without
		// a local file queues a new download each time.
		View view = null;
		if (position == 0) {
			view = inflater.inflate(R.layout.lv_item, null);
			GifImageView gif = (GifImageView) view.findViewById(R.id.detail_gif);
			ProgressBar progress = (ProgressBar) view.findViewById(R.id.recommend_progress);
			TextView textView_item = (TextView) view.findViewById(R.id.recommend_text_item);
			TextView item_num = (TextView) view.findViewById(R.id.recommend_item_number);
			// A GIF saved by an earlier download is decoded from disk without any network request.
			if (FileUtils.isGifExsit(info.getimageBigUrl())) {
				Log.d("CUI", "Local path");
				try {
					GifDrawable gifRes = new GifDrawable(FileUtils.processFileName(info.getimageBigUrl()));
					gif.setImageDrawable(gifRes);
				} catch (Resources.NotFoundException e) {
					gif.setImageResource(R.drawable.error);
					e.printStackTrace();
				} catch (IOException e) {
					gif.setImageResource(R.drawable.error);
					e.printStackTrace();
				}
			} else {
				// The progress bar stays visible until listener or errorListener hides it.
				progress.setVisibility(View.VISIBLE);
				request = new GifRequest(info.getimageBigUrl(), listener,
						errorListener, gif, progress, null);
				requestQueue.add(request);
			}
			textView_item.setText(info.getimageName());
			// Shown as itemPosition + 1, so itemPosition counts from zero.
			item_num.setText(String.valueOf(itemPosition + 1));
		} else {
			view = inflater.inflate(R.layout.comment_content_item, null);
			TextView lou = (TextView) view.findViewById(R.id.comment_content_lou);
			TextView content = (TextView) view.findViewById(R.id.comment_content_content);
			// Rows 1 to 3 get fixed labels and their own backgrounds; row 4 shows "4 #" on its own
			// background, and rows 5 and up share one background with the text "5 #", "6 #" and so
			// on.
			if (position == 1) {
				lou.setBackgroundResource(R.drawable.onelow);
				lou.setText("沙发");
			} else if (position == 2) {
				lou.setBackgroundResource(R.drawable.twolou);
				lou.setText("板凳");
			} else if (position == 3) {
				lou.setBackgroundResource(R.drawable.threelou);
				lou.setText("地板");
			} else if (position == 4) {
				lou.setBackgroundResource(R.drawable.fourlou);
				lou.setText(position + " #");
			} else {
				lou.setBackgroundResource(R.drawable.fivelou);
				lou.setText(position + " #");
			}
			// Row numbers are offset by the header, so row 1 shows comments.get(0).
			content.setText(comments.get(position - 1));
		}
		return view;
	}

	/**
	 * Holds the downloaded bytes and their URL with the views to update; the only construction
	 * site in this adapter passes a null textview.
	 */
	class GifData {
		final byte[] data;
		final String url;
		final GifImageView gifView;
		final ProgressBar progress;
		final TextView textview;

		public GifData(byte[] data, String url,
				GifImageView gifView, ProgressBar progress,
				TextView textview) {
			this.data = data;
			this.url = url;
			this.gifView = gifView;
			this.progress = progress;
			this.textview = textview;
		}
	}

	class GifRequest extends Request<GifData> {

		final Response.Listener<GifData> mListener;
		private GifImageView gifImageview;
		private ProgressBar progress;
		private TextView textview;

		public GifRequest(String requestUrl, Response.Listener<GifData> listener,
				Response.ErrorListener eListener, GifImageView gifView,
				ProgressBar progress, TextView textview) {
			super(Request.Method.GET, requestUrl, eListener);
			mListener = listener;
			this.gifImageview = gifView;
			this.progress = progress;
			this.textview = textview;
		}

		/**
		 * Wraps the raw response bytes in GifData; a response without data becomes a ParseError,
		 * which reaches errorListener.
		 */
		@Override
		protected Response<GifData> parseNetworkResponse(
				NetworkResponse response) {
			if (response.data != null) {
				// When needCheckExpire is set, it is cleared and cache headers are parsed into the
				// response's cache entry; otherwise no cache entry is passed.
				if (response.needCheckExpire) {
					response.needCheckExpire = false;
					GifData data = new GifData(response.data, this.getUrl(),
							gifImageview, progress, textview);
					return Response.success(data,
							HttpHeaderParser.parseCacheHeaders(response));
				} else {
					GifData data = new GifData(response.data, this.getUrl(),
							gifImageview, progress, textview);
					return Response.success(data, null);
				}
			} else {
				return Response.error(new ParseError());
			}
		}

		@Override
		protected void deliverResponse(GifData response) {
			// Hands the parsed GifData straight to listener, which Volley calls on the main
			// thread.
			mListener.onResponse(response);

		}
	}

	Response.Listener<GifData> listener = new Response.Listener<GifData>() {
		@Override
		public void onResponse(final GifData response) {
			Log.d("Response", response.url);
			try {
				// The file must be written first because GifDrawable reads it by path. If saving
				// throws, the error image is shown instead.
				FileUtils.saveGifToFile(response.url, response.data);
				try {
					// The bar is hidden before decoding, so it ends hidden whether the GIF or the
					// error image is shown.
					response.progress.setVisibility(View.INVISIBLE);
					GifDrawable gifRes = new GifDrawable(FileUtils.processFileName(response.url));
					response.gifView.setImageDrawable(gifRes);
				} catch (Resources.NotFoundException e) {
					response.gifView.setImageResource(R.drawable.error);
					e.printStackTrace();
				} catch (IOException e) {
					response.gifView.setImageResource(R.drawable.error);
					e.printStackTrace();
				}
			} catch (IOException e) {
				response.progress.setVisibility(View.INVISIBLE);
				response.gifView.setImageResource(R.drawable.error);
				e.printStackTrace();
			}
		}
	};

	/**
	 * A failed download hides the progress bar of the latest header and shows the error image.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			request.progress.setVisibility(View.INVISIBLE);
			request.gifImageview.setImageResource(R.drawable.error);
		}
	};

	Response.ProgressListener progress = new Response.ProgressListener() {
		@Override
		public void onProgress(long arg0, long arg1) {
		}
	};
}
