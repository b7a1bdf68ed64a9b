/*
 * Builds each slider page as a single full-size ImageView filled through bindImage.
 */
package com.dravilix.types;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 只显示一张铺满的图片
 */
public class TextSliderView extends BaseSliderView {

	public TextSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		// A new ImageView is made on every call, so each page instantiation gets its own view.
		ImageView img = new ImageView(mContext);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		bindImage(img);
		return img;
	}

}
