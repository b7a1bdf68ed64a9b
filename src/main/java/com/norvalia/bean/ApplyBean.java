/*
 * Holds the ds list of book purchase applications. Each Ds exposes the record ID, title,
 * publisher, ISBN and author as strings, read through getters only.
 */
package com.norvalia.bean;

import java.util.List;

/**
 * 我的购书申请（type=SQJY）
 */
public class ApplyBean {

	private List<Ds> ds;

	public List<Ds> getDs() {
		return ds;
	}

	public static class Ds {
		private String ID;
		private String BookName;// 书名
		private String Cbs;// 出版社
		private String ISBN;
		private String ZhuoZhe;// 作者

		public String getID() {
			return ID;
		}

		public String getBookName() {
			return BookName;
		}

		public String getCbs() {
			return Cbs;
		}

		public String getISBN() {
			return ISBN;
		}

		public String getZhuoZhe() {
			return ZhuoZhe;
		}
	}
}
