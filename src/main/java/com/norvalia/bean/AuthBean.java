/*
 * Holds the ds list of the verification code response; each entry exposes its two string fields
 * through getters.
 */
package com.norvalia.bean;

import java.util.List;

/**
 * 验证码请求的结果：ds[].Url（验证码图片地址）和ds[].Code（验证码）
 */
public class AuthBean {

	private List<Ds> ds;

	public List<Ds> getDs() {
		return ds;
	}

	public static class Ds {
		private String Url;
		private String Code;

		public String getUrl() {
			return Url;
		}

		public String getCode() {
			return Code;
		}
	}
}
