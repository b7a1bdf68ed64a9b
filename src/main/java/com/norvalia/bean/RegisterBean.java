/*
 * Wraps the single Result string returned by registration.
 */
package com.norvalia.bean;

/**
 * 注册结果，由JsonUtil.parserRegisterInfo填充
 */
public class RegisterBean {

	private String result;// Result

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
