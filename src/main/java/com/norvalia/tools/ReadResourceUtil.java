/*
 * Loads the whole city.json asset as one UTF-8 string of area data, or returns null if reading
 * fails.
 */
package com.norvalia.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets中的国内地区数据
 */
public class ReadResourceUtil {

	private static final String AREA_FILE = "city.json";

	/**
	 * 返回assets/city.json的全部文本，读取失败时返回null
	 */
	public static String readFromAssets(Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open(AREA_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 4 KB chunks until read returns -1. Decoding waits until the end, so
			// multi-byte characters split across chunk borders stay intact.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
