/*
 * Two-level order data: each Ds describes one book bag with its code, start and end dates and
 * state, and its orders list holds the books in that bag.
 */
package com.norvalia.bean;

import java.util.List;

/**
 * 书包订单（zyorder）：每个Ds是一个书包，orders是书包里的书
 */
public class Order2Bean {

	private List<Ds> ds;

	public List<Ds> getDs() {
		return ds;
	}

	public static class Ds {
		private String ID;
		private String Code;// 书包编号
		private String KsDate;// 开始日期，形如/Date(ms+zzzz)/
		private String JsDate;// 结束日期
		private String State;// 状态
		private List<orders> orders;

		public String getID() {
			return ID;
		}

		public String getCode() {
			return Code;
		}

		public String getKsDate() {
			return KsDate;
		}

		public String getJsDate() {
			return JsDate;
		}

		public String getState() {
			return State;
		}

		public List<orders> getOrders() {
			return orders;
		}

		/**
		 * One book within a bag, identified by ShuID, with its name, author, publisher and picture
		 * as strings.
		 */
		public static class orders {
			private String ShuID;// 书籍ID
			private String Name;// 书籍名称
			private String ZuoZhe;// 作者
			private String Cbs;// 出版社
			private String Picture;// 图片

			public String getShuID() {
				return ShuID;
			}

			public String getName() {
				return Name;
			}

			public String getZuoZhe() {
				return ZuoZhe;
			}

			public String getCbs() {
				return Cbs;
			}

			public String getPicture() {
				return Picture;
			}
		}
	}
}
