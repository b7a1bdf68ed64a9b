package com.norvalia.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Thin wrappers that build a Toast with the given duration and show it at once.
 */
public class ToastUtil {
	/**
	 * 短时间显示指定字符串
	 * @param context
	 * @param content
	 */
	public static void shortToast(Context context, String content){
		//短显示方式
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 长时间显示指定字符串
	 * @param context
	 * @param content
	 */
	public static void longToast(Context context, String content){
		//长显示方式
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}
}
