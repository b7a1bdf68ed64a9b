/*
 * Static helpers that check phone and e-mail input, test for blank strings, and format the current
 * time and money amounts.
 */
package com.norvalia.tools;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 时间、手机号、邮箱、空字符串和金额格式的工具
 */
public class FormatUtil {

	/**
	 * Exactly 11 digits: a 1, then 3 to 9, then nine more. A second digit of 2 fails, and so does
	 * a 10-digit input.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 当前时间（日期和时间），用作下拉刷新的更新时间
	 */
	public static String getNowTime(Context context) {
		return DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	}

	/**
	 * 是否为大陆11位手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/**
	 * 是否为邮箱地址
	 */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * null、空串或只有空白时为true
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 保留两位小数
	 */
	public static DecimalFormat save2Points() {
		// A new formatter per call, because DecimalFormat is not synchronized. For example, 3.456
		// gives "3.46" and 2 gives "2.00".
		return new DecimalFormat("0.00");
	}
}
