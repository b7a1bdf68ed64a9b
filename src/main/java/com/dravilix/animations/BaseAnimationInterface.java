/*
 * Callbacks for a page-change animation, called before the change and as the current page leaves
 * and the next page arrives.
 */
package com.dravilix.animations;

import android.view.View;

public interface BaseAnimationInterface {
	/**
	 * 滑动时页面变换前
	 */
	void onPrepareCurrentItemLeaveScreen(View current);
	
	void onPrepareNextItemShowInScreen(View next);
	
	/**
	 * 滑动时页面变化
	 */
	void onCurrentItemDisappear(View current);
	
	void onNextItemAppear(View next);
	
}
