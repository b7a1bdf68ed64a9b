/*
 * Fades each page by its scroll offset: fully opaque at 0 and linearly clearer toward ±1, while
 * pages beyond that range are held at alpha 0.6.
 */
package com.dravilix.transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class FadeTransformer extends BaseTransformer {
	
	/**
	 * 透明渐变效果
	 */
	@Override
	protected void onTransform(View view, float position) {
		if (position < -1 || position > 1) {	//看不见
			ViewHelper.setAlpha(view, 0.6f);
		} else if (position <= 0 || position <= 1){//开始滑动
			// For example, position -0.3 gives alpha 0.7 and position 0.4 gives alpha 0.6.
			ViewHelper.setAlpha(view, position <= 0 ? 1f + position : 1f - position);
		} else if(position == 0){				//初始
			ViewHelper.setAlpha(view, 1f);
		}
		
		
	}

}
