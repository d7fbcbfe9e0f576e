package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifDrawable, whose decoder is a native library that cannot
 * load on the JVM: the file is decoded through the platform's BitmapFactory.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(String filePath) throws IOException {
        super(null, decode(filePath));
    }

    private static Bitmap decode(String filePath) throws IOException {
        if (filePath == null) {
            throw new IOException("no file");
        }
        // BitmapFactory gives only the first frame of a GIF, so this drawable never animates,
        // unlike the library's.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            throw new IOException("cannot decode " + filePath);
        }
        return bitmap;
    }

    public void recycle() {
        getBitmap().recycle();
    }
}
