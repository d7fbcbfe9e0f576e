/*
 * Shows one GIF, named by the "path" intent extra, full screen. If FileUtils finds the GIF already
 * saved, a GifDrawable is built at once from that saved file. Otherwise a spinner and a text are
 * shown and a Volley GifRequest is queued; the target views travel with the request and come back
 * in GifData. The response listener saves the bytes and then plays the saved file, and any failure
 * shows the error image instead. A two-item ray menu opens a phone dialog or closes the screen,
 * and onDestroy stops the queue and recycles the locally loaded drawable.
 */
package me.dorvodex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.veldalin.utils.ShowPhoneDialog;
import com.capricorn.RayMenu;
import com.dorvodex.weimeishijie.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifActivity extends Activity {
	/**
	 * The order here must match the click switch in onCreate: index 0 opens the phone dialog and
	 * index 1 finishes the activity.
	 */
	private static final int[] ITEM_DRAWABLES = { R.drawable.arc_setting_call,
			R.drawable.arc_back };
	GifImageView gifImageView;
	/**
	 * Assigned only in the download branch of onCreate; errorListener reads its target views from
	 * this field, not from the error.
	 */
	GifRequest request;
	RequestQueue requestQueue;
	/**
	 * Set only when the GIF was already on disk; a downloaded GIF's drawable lives only in the
	 * view and is not recycled in onDestroy.
	 */
	GifDrawable gifDrawable = null;
	/**
	 * Gets its views from the GifData itself, so it does not depend on the request field.
	 */
	Response.Listener<GifData> listener = new Response.Listener<GifData>() {

		@Override
		public void onResponse(GifData response) {
			Log.d("Response", response.url);
			try {
				// The bytes are saved before the drawable is built, because the drawable is read
				// from that saved file. If the save fails, the error image is shown instead.
				FileUtils.saveGifToFile(response.url, response.data);
				try {
					response.textview.setVisibility(View.INVISIBLE);
					response.progress.setVisibility(View.INVISIBLE);
					GifDrawable gif = new GifDrawable(
							FileUtils.processFileName(response.url));
					response.gifView
							.setImageDrawable(gif);
				} catch (Resources.NotFoundException e) {
					response.gifView
							.setImageResource(R.drawable.error);
					e.printStackTrace();
				} catch (IOException e) {
					response.gifView
							.setImageResource(R.drawable.error);
					e.printStackTrace();
				}
			} catch (IOException e) {
				response.textview.setVisibility(View.INVISIBLE);
				response.progress.setVisibility(View.INVISIBLE);
				response.gifView.setImageResource(R.drawable.error);
				e.printStackTrace();
			}
		}
	};
	/**
	 * Whatever the cause, network failure or a ParseError for an empty body, the spinner and text
	 * are hidden and the error image is shown.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			request.textview.setVisibility(View.INVISIBLE);
			request.progress.setVisibility(View.INVISIBLE);
			request.gifImageview.setImageResource(R.drawable.error);
		}
	};
	Response.ProgressListener progress = new Response.ProgressListener() {

		@Override
		public void onProgress(long update, long size) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_tab);
		requestQueue = Volley.newRequestQueue(this);
		gifImageView = (GifImageView) findViewById(R.id.detail_gif);
		ProgressBar pbBar = (ProgressBar) findViewById(R.id.recommend_progress);
		TextView text = (TextView) findViewById(R.id.progress_text);
		Intent intent = getIntent();
		// The intent must carry extras with a "path" entry; with no extras at all, getExtras
		// returns null and this line throws.
		final String path = intent.getExtras().getString("path");
		// The same string is the key for the saved copy and the URL fetched when no copy exists.
		if (FileUtils.isGifExsit(path)) {
			Log.d("CUI", "Local path");

			try {
				gifDrawable = new GifDrawable(
						FileUtils.processFileName(path));
				gifImageView.setImageDrawable(gifDrawable);
			} catch (Resources.NotFoundException e) {
				gifImageView.setImageResource(R.drawable.error);
				e.printStackTrace();
			} catch (IOException e) {
				gifImageView.setImageResource(R.drawable.error);
				e.printStackTrace();
			}
		} else {

			// Made visible only for a download; the success and error listeners hide them again.
			pbBar.setVisibility(View.VISIBLE);
			text.setVisibility(View.VISIBLE);
			// The target views travel with the request and come back in GifData, so the shared
			// listener knows which views to update.
			request = new GifRequest(path, listener, errorListener, gifImageView,
					pbBar, text);
			requestQueue.add(request);
		}
		RayMenu rayMenu = (RayMenu) findViewById(R.id.gif_ray_menu);
		final int itemCount = ITEM_DRAWABLES.length;

		// One ImageView is built per drawable; the loop index is copied into a final local so each
		// click listener keeps its own position.
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(GifActivity.this);
			item.setImageResource(ITEM_DRAWABLES[i]);

			final int position = i;
			rayMenu.addItem(item, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (position) {
					case 0:
						ShowPhoneDialog.showPhoneChioce(GifActivity.this,
								path, 1);
						break;

					case 1:
						finish();
					}
				}
			});
		}
	}

	/**
	 * A GET request whose parsed result is the raw response body, bundled with the URL and the
	 * three views so the listener can update them.
	 */
	class GifRequest extends Request<GifData> {

		final Response.Listener<GifData> mListener;
		private GifImageView gifImageview;
		private ProgressBar progress;
		private TextView textview;

		public GifRequest(String url, Response.Listener<GifData> listener,
				Response.ErrorListener errorListener,
				GifImageView gifView,
				ProgressBar progress, TextView textview) {
			super(Method.GET, url, errorListener);
			mListener = listener;
			this.gifImageview = gifView;
			this.progress = progress;
			this.textview = textview;
		}

		@Override
		protected Response<GifData> parseNetworkResponse(NetworkResponse response) {
			Response<GifData> result;
			// A body of null becomes a ParseError, which Volley hands to errorListener.
			if (response.data != null) {
				// needCheckExpire is cleared once it is seen, and only then are the cache headers
				// parsed; on the other path the result has a null cache entry, and Volley stores
				// no cache entry for it.
				if (response.needCheckExpire) {
					response.needCheckExpire = false;
					result = Response.success(
							new GifData(response.data, getUrl(), gifImageview,
									progress, textview),
							HttpHeaderParser.parseCacheHeaders(response));
				} else {
					result = Response.success(
							new GifData(response.data, getUrl(), gifImageview,
									progress, textview), null);
				}
			} else {
				result = Response.error(new ParseError());
			}
			return result;
		}

		@Override
		protected void deliverResponse(GifData response) {
			mListener.onResponse(response);
		}
	}

	/**
	 * Fixed bundle of the downloaded bytes, the request URL from getUrl(), and the views that show
	 * the result.
	 */
	class GifData {
		final byte[] data;
		final String url;
		final GifImageView gifView;
		final ProgressBar progress;
		final TextView textview;

		public GifData(byte[] data, String url,
				GifImageView gifView,
				ProgressBar progress, TextView textview) {
			this.data = data;
			this.url = url;
			this.gifView = gifView;
			this.progress = progress;
			this.textview = textview;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no further queued requests are run for this screen.
		requestQueue.stop();
		// The field is only assigned in the local-file branch of onCreate, so only that drawable
		// is recycled here, once the screen is gone for good.
		if (gifDrawable != null) {
			gifDrawable.recycle();
		}
	}
}
