/*
 * Leaves the outgoing page at full size while the incoming one grows in place from the center.
 */
package com.dravilix.transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 背景到前景：当前页正常滑出，下一页在原地由小变大
 */
public class BackgroundToForegroundTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		// Pages to the right scale as 1 - position but never below half: at 0.3 the scale is 0.7,
		// and at 0.8 it stays at 0.5. Resetting translationX for pages on the left drops the base
		// class's counter-shift.
		final float scale = position < 0 ? 1f : Math.max(1f - position, 0.5f);

		ViewHelper.setPivotX(view, view.getWidth() * 0.5f);
		ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
		ViewHelper.setScaleX(view, scale);
		ViewHelper.setScaleY(view, scale);
		if (position < 0) {	//滑出的页面跟随 ViewPager
			ViewHelper.setTranslationX(view, 0f);
		}
	}

}
