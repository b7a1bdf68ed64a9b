/*
 * Reads a whole file into memory and returns its bytes as single-line Base64.
 */
package com.norvalia.tools;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把图片文件转成Base64字符串（不换行）
 */
public class Bit2base64 {

	/**
	 * @param filePath 图片文件路径
	 * @return 文件内容的Base64，读取失败时返回空串
	 */
	public static String bit2Base64(String filePath) {
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 8 KB chunks until read returns -1, writing only the len bytes actually
			// filled.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			// Any read failure, including a missing file, yields an empty string, and the stream
			// is still closed in finally.
			return "";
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
