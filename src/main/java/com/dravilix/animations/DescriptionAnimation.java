/*
 * Implements each of the four page-switch hooks as an empty method, so installing it with
 * SliderLayout.setCustomAnimation leaves page changes unanimated.
 */
package com.dravilix.animations;

import android.view.View;

/**
 * 描述文字动画。TextSliderView 只显示图片、没有描述区域，所以这里什么都不做
 */
public class DescriptionAnimation implements BaseAnimationInterface {

	@Override
	public void onPrepareCurrentItemLeaveScreen(View current) {
	}

	@Override
	public void onPrepareNextItemShowInScreen(View next) {
	}

	@Override
	public void onCurrentItemDisappear(View current) {
	}

	@Override
	public void onNextItemAppear(View next) {
	}

}
