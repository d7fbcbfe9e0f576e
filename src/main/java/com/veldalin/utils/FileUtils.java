/*
 * Maps image and GIF URLs to local files under a fixed folder on external storage and reads or
 * writes them there. Each folder getter creates its folder when it is missing, so the name
 * builders, which call them, also create folders as a side effect. processFileName serves GIFs and
 * processImageFileName serves still images; the save and exists methods go through one of them, so
 * a file saved under one mapping is found only by the check using the same mapping.
 */
package com.veldalin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.dorvodex.window.Rect;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static final String HOST = "http://files.example/thumbnail/";

    /**
     * Creates the folder when missing but ignores the mkdirs result, so the path is returned even
     * if creation failed.
     */
    public static String getFileMainPath() {

        String sdCardPathString = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        File file = new File(sdCardPathString + "/meitu");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getGifFilePath() {

        File file = new File(getFileMainPath() + "/gif");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
    public static String getImageFilePath() {

        File file = new File(getFileMainPath() + "/image");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Copies the stream in 1024-byte blocks until read returns -1, then closes the output and the
     * input in finally.
     */
    public static void saveGifToFile(String filename, InputStream inputStream) throws IOException {

        int BUFFER_SIZE = 1024;
        byte[] buf = new byte[BUFFER_SIZE];
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        FileOutputStream fos = new FileOutputStream(processFileName(filename));

        try {
            while (true) {
                int size = bis.read(buf);
                if (size == -1)
                    break;
                fos.write(buf, 0, size);
            }
        } finally {
            fos.close();
            bis.close();
        }
    }

    /**
     * Writes the whole array in one call to the GIF path derived from the name.
     */
    public static void saveGifToFile(String filename, byte[] in) throws IOException {

        int size = in.length;
        FileOutputStream fos = new FileOutputStream(processFileName(filename));
        try {
            fos.write(in, 0, size);
        } finally {
            fos.close();
        }
    }

    public static boolean isGifExsit(String filename) {
        File file = new File(processFileName(filename));
        return file.exists();
    }

    public static boolean isImageExsit(String filename) {
        Log.d("CUI", "process"+processImageFileName(filename));
        File file = new File(processImageFileName(filename));
        return file.exists();
    }

    /**
     * Every occurrence of the host prefix and of ".gif" is removed, since String.replace replaces
     * all matches; for example "cat.gif" without the host becomes the GIF folder plus "/cat".
     */
    public static String processFileName(String filename) {
        StringBuilder sb = new StringBuilder();
        sb.append(getGifFilePath()).append("/")
                .append(filename.replace(HOST, "").replace(".gif", ""));
        return sb.toString();
    }
    /**
     * Same as processFileName but strips ".jpg", so a ".png" name keeps its extension.
     */
    public static String processImageFileName(String filename) {
        StringBuilder sb = new StringBuilder();
        sb.append(getImageFilePath()).append("/")
                .append(filename.replace(HOST, "").replace(".jpg", ""));
        return sb.toString();
    }
    /**
     * The bitmap is always encoded as PNG, whatever extension the name had; PNG is lossless, so
     * the quality value 100 has no effect.
     */
    public static void saveImageToFile(Bitmap bm, String filename) throws IOException {
        Log.d("CUI", "filename:"+filename);
        File myCaptureFile = new File(processImageFileName(filename));
        FileOutputStream bos = new FileOutputStream(myCaptureFile);
        try {
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }


    /**
     * Scales a button drawn for a 480-pixel-wide screen to this screen's width, keeping its
     * proportions. Example: 102 x 55 on a 720-wide screen gives 153 x 82.
     */
    public static Rect processButton(Context context, int width, int height) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Multiplying before dividing keeps precision under integer division; 55 * 720 / 480 is
        // 82.5, truncated to 82.
        return new Rect(width * screenWidth / 480, height * screenWidth / 480);
    }

    /**
     * The asset decoded as a drawable; an asset that fails to open is only logged, and the
     * drawable is then empty.
     */
    public static Drawable readBitmapFormAssets(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new BitmapDrawable(context.getResources(), inputStream);
    }
}
