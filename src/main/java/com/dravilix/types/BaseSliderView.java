/*
 * Keeps the image URL and scale choice for one slider page. Subclasses build the page view and
 * fill an ImageView through bindImage, which loads the URL with the shared Universal Image Loader
 * instance.
 */
package com.dravilix.types;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播的一页：保存图片地址和缩放方式，由子类提供页面 View
 */
public abstract class BaseSliderView {

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	public enum ScaleType {
		Fit, CenterCrop, CenterInside
	}

	/**
	 * One options object shared by every slider, asking the loader to cache images both in memory
	 * and on disk.
	 */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	protected Context mContext;
	private String mUrl;
	private ScaleType mScaleType = ScaleType.Fit;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	/**
	 * Returns this so that calls can be chained right after construction.
	 */
	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public void setScaleType(ScaleType type) {
		mScaleType = type;
	}

	/**
	 * 按缩放方式把图片加载到 target
	 */
	protected void bindImage(ImageView target) {
		// Fit, and any value not matched below, stretches the image to fill the view. When no URL
		// was set, only the scale type changes and nothing is loaded.
		switch (mScaleType) {
			case CenterCrop:
				target.setScaleType(ImageView.ScaleType.CENTER_CROP);
				break;
			case CenterInside:
				target.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				break;
			default:
				target.setScaleType(ImageView.ScaleType.FIT_XY);
				break;
		}
		if (mUrl != null) {
			ImageLoader.getInstance().displayImage(mUrl, target, OPTIONS);
		}
	}

	/**
	 * 每次调用返回一个新的页面 View
	 */
	public abstract View getView();

}
