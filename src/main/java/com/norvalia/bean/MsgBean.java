/*
 * Holds the ds list of site messages. Each entry exposes its ID, title, body text, read state and
 * time as strings.
 */
package com.norvalia.bean;

import java.util.List;

/**
 * 站内消息（type=GMSG）
 */
public class MsgBean {

	private List<Ds> ds;

	public List<Ds> getDs() {
		return ds;
	}

	public static class Ds {
		private String ID;
		private String Title;// 标题
		private String Counts;// 内容
		/**
		 * The read state is text, so a check compares against "1" as a string.
		 */
		private String State;// 1为已读
		private String Datesj;// 时间

		public String getID() {
			return ID;
		}

		public String getTitle() {
			return Title;
		}

		public String getCounts() {
			return Counts;
		}

		public String getState() {
			return State;
		}

		public String getDatesj() {
			return Datesj;
		}
	}
}
