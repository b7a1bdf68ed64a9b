/*
 * Squeezes a page horizontally toward one of its side edges as it moves off center.
 */
package com.dravilix.transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 手风琴效果：页面从一侧边缘横向收拢/展开
 */
public class AccordionTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		ViewHelper.setPivotX(view, position < 0 ? 0f : view.getWidth());
		ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
		// Width shrinks by the distance from center, pinned at the left edge for pages on the left
		// and at the right edge otherwise: at -0.25 or 0.25 the scale is 0.75.
		ViewHelper.setScaleX(view, position < 0 ? 1f + position : 1f - position);
	}

}
