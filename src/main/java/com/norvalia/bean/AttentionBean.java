/*
 * Holds the ds list of followed entries, each carrying only a Title string.
 */
package com.norvalia.bean;

import java.util.List;

/**
 * 我的关注（type=GGZ）
 */
public class AttentionBean {

	private List<Ds> ds;

	public List<Ds> getDs() {
		return ds;
	}

	public static class Ds {
		private String Title;// 标题

		public String getTitle() {
			return Title;
		}
	}
}
