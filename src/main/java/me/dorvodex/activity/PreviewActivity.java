/*
 * Previews the image App reports as current. For type "jpg" it decodes the file at
 * App.getLaidianImagePath into the zoomable PhotoView and hides the GIF view; for "gif" it hides
 * the PhotoView and plays that file as a GifDrawable. The back view closes the screen.
 */
package me.dorvodex.activity;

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

public class PreviewActivity extends Activity {
private PhotoView imageView;
private GifImageView gifImageView;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.preview);
	findViewById(R.id.back)
	.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	});
	 imageView = (PhotoView) findViewById(R.id.preview_imageview);
	 gifImageView = (GifImageView) findViewById(R.id.preview_gif);
	    // Any other type sets neither view, and a GIF that fails to load leaves the GIF view
	    // empty, since the IOException is only printed.
	    if (App.getImageType().equals("jpg")) {
	    	gifImageView.setVisibility(View.GONE);
			imageView.setImageBitmap(BitmapFactory
					.decodeFile(App.getLaidianImagePath()));
		} else if (App.getImageType().equals("gif")) {
			imageView.setVisibility(View.GONE);
			try {
				gifImageView.setImageDrawable(new GifDrawable(
						App.getLaidianImagePath()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

}
}
