/*
 * Callback set for a request: JSON text, a downloaded bitmap, or an error message.
 */
package com.norvalia.network;

import android.graphics.Bitmap;

/**
 * 异步请求的回调（AsyncRequstInfo在工作线程中调用）
 */
public interface RequestListener {

    void onComplete(String json);

    void onDownload(Bitmap bitmap);

    void onError(String error);
}
