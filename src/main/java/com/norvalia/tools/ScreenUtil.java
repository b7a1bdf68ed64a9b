/*
 * Static helpers that read the default display's pixel size and build full-width, wrap-height
 * LinearLayout parameters.
 */
package com.norvalia.tools;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * 屏幕尺寸和线性布局参数
 */
public class ScreenUtil {

	/**
	 * 每次返回新的参数，宽MATCH_PARENT，高WRAP_CONTENT
	 */
	public static LinearLayout.LayoutParams getLinearParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	public static DisplayMetrics getMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// Each call fills a fresh DisplayMetrics, so the height and width helpers each query the
		// display separately.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	public static int getScreenHeight(Activity activity) {
		return getMetrics(activity).heightPixels;
	}

	public static int getScreenWith(Activity activity) {
		return getMetrics(activity).widthPixels;
	}
}
