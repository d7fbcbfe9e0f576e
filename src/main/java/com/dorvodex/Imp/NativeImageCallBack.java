/*
 * Callback that receives a loaded Bitmap together with its image path.
 */
package com.dorvodex.Imp;

import android.graphics.Bitmap;

public interface NativeImageCallBack {
    /**
     * 加载图片之后调用
     */
    public void onImageLoader(Bitmap bitmap, String imagePath);
}
