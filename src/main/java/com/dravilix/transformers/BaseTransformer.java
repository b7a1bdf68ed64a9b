/*
 * Base for the slider page transformers. transformPage first returns rotation, scale and vertical
 * offset to neutral, then sets horizontal offset and alpha according to isPagingEnabled, and
 * finally hands the view to the subclass's onTransform.
 */
package com.dravilix.transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 页面转换器基类：先复位页面，再交给子类变换
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

	protected abstract void onTransform(View view, float position);

	/**
	 * 为 false 时页面不随 ViewPager 滑动，由子类自己移动
	 */
	protected boolean isPagingEnabled() {
		return false;
	}

	@Override
	public void transformPage(View view, float position) {
		final float width = view.getWidth();
		ViewHelper.setRotation(view, 0f);
		ViewHelper.setRotationX(view, 0f);
		ViewHelper.setRotationY(view, 0f);
		ViewHelper.setScaleX(view, 1f);
		ViewHelper.setScaleY(view, 1f);
		ViewHelper.setTranslationY(view, 0f);
		if (isPagingEnabled()) {
			ViewHelper.setTranslationX(view, 0f);
			ViewHelper.setAlpha(view, 1f);
		} else {
			//抵消 ViewPager 的滑动，看不见的页面隐藏
			ViewHelper.setTranslationX(view, -width * position);
			// With paging off, a page of width 1080 at position 0.5 is shifted by -540 px,
			// cancelling the pager's own scroll. Pages one full width or more away are made
			// transparent.
			ViewHelper.setAlpha(view, position <= -1f || position >= 1f ? 0f : 1f);
		}
		onTransform(view, position);
	}

}
