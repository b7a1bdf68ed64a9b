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
			// Keeps the digits between "(" and "+": "/Date(1500+0800)/" yields 1500 milliseconds.
			String bd = dateText.substring(dateText.indexOf("(")+1, dateText.indexOf("+"));
			Date date = new Date(Long.parseLong(bd));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            time = sdf.format(date);
		}
		return time;
	}
}
