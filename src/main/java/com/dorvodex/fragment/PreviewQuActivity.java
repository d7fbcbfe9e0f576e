/*
 * Shows the stored outgoing-call image full screen, using App.getquImageType() to pick the
 * zoomable PhotoView for "jpg" or the GifImageView for "gif" and hiding the other; any other type
 * leaves both views shown and empty.
 */
package com.dorvodex.fragment;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.dorvodex.weimeishijie.R;

import java.io.IOException;

import me.dorvodex.app.App;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;

public class PreviewQuActivity extends Activity {
	private PhotoView imageView;
	private GifImageView gifImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.previewqu);
		// The back view only finishes this screen, returning to whatever opened it.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreviewQuActivity.this.finish();
			}
		});
		imageView=(PhotoView) findViewById(R.id.preview_imageview);
		gifImageView=(GifImageView) findViewById(R.id.preview_gif);
		if(App.getquImageType().equals("jpg")){
			gifImageView.setVisibility(View.GONE);
			imageView.setImageBitmap(BitmapFactory.decodeFile(App.getqudianImagePath()));
		}else if(App.getquImageType().equals("gif")){
			imageView.setVisibility(View.GONE);
			try {
				// GifDrawable reads the file path directly; if it cannot be opened, the trace is
				// printed and the gif view stays empty.
				GifDrawable drawable = new GifDrawable(App.getqudianImagePath());
				gifImageView.setImageDrawable(drawable);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
