package com.dravilix.transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Pages with a non-negative offset are shifted left by offset times width, while pages left of
 * centre keep zero translation.
 */
public class StackTransformer extends BaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		ViewHelper.setTranslationX(view, position < 0 ? 0f : -view.getWidth() * position);
	}

}
