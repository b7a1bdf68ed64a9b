/*
 * Runs once per process before any activity. It stores the application context and a WeChat API
 * handle in static fields for the static getters, and sets up the image loader with default
 * settings.
 */
package com.norvalia.ebook;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 应用入口: 全局Context, 微信api, 图片加载器初始化
 */
public class MyApplication extends Application {

    private static Context mContext;
    private static IWXAPI mApi;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // The loader has to be set up before any displayImage call, such as the one in
        // BaseSliderView.bindImage.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return mContext;
    }

    public static IWXAPI getApi() {
        return mApi;
    }
}
