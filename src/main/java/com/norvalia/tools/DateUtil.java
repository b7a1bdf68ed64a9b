package com.norvalia.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * 把微软的时间格式化为正常的时间
	 */
	public static String orderTime(String dateText){
		// Null input yields null.
		String time = null;
		if(dateText != null){
			// Keeps the number after "(" and before any offset: "/Date(1500+0800)/" and "/Date(1500)/" yield 1500
			// milliseconds.
			String millis = dateText.replaceAll(".*\\((-?\\d+).*", "$1");
			Date date = new Date(Long.parseLong(millis));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            time = sdf.format(date);
		}
		return time;
	}
}
