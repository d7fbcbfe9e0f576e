/*
 * Callback with two outcomes: a list of ImageInfo on success, or a message on failure.
 */
package com.dorvodex.Imp;

import java.util.List;

import me.dorvodex.bean.ImageInfo;

public interface ImageInfoAsyncHttpResponse {
    public void onSuccess(List<ImageInfo> imageInfos);//成功
    public void onFailed(String msg);//失败
}
