/*
 * Mutable holder for one book's display fields, all kept as strings. Values come in through
 * setters and are read back through getters.
 */
package com.norvalia.bean;

/**
 * 首页、搜索的书籍信息，由JsonUtil.parserHomeBooksInfo填充
 */
public class HomeBooksBean {

	private String book_num;// 书籍编号
	private String book_name;// 书籍名称
	/**
	 * The price stays a string as received, so any arithmetic needs parsing first.
	 */
	private String book_price;// 价格
	private String book_imgUrl;// 图片
	private String book_writer;// 作者信息
	private String book_id;// ID

	public void setBook_num(String book_num) {
		this.book_num = book_num;
	}

	public String getBook_name() {
		return book_name;
	}

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public String getBook_price() {
		return book_price;
	}

	public void setBook_price(String book_price) {
		this.book_price = book_price;
	}

	public String getBook_imgUrl() {
		return book_imgUrl;
	}

	public void setBook_imgUrl(String book_imgUrl) {
		this.book_imgUrl = book_imgUrl;
	}

	public String getBook_writer() {
		return book_writer;
	}

	public void setBook_writer(String book_writer) {
		this.book_writer = book_writer;
	}

	public String getBook_id() {
		return book_id;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}
}
