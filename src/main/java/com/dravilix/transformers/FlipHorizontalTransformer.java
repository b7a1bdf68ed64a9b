/*
 * Flips a page about its vertical centre line by turning the scroll offset into a Y rotation of
 * 180 degrees per page. The page is hidden once it turns past 90 degrees either way.
 */
package com.dravilix.transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 水平翻页转换器
 */
public class FlipHorizontalTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		final float rotation = 180f * position;
		// For example, position 0.6 gives 108 degrees, which is past edge-on, so alpha becomes 0.
		ViewHelper.setAlpha(view, rotation > 90f || rotation < -90f ? 0f : 1f);
		ViewHelper.setPivotY(view, view.getHeight() * .5f);
		ViewHelper.setPivotX(view, view.getWidth() * .5f);
		ViewHelper.setRotationY(view, rotation);
	}

}
