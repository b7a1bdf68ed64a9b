/*
 * Collects a searched book's name, image URL, price and author through setters; it exposes no
 * getters.
 */
package com.norvalia.bean;

/**
 * 电子书架搜索信息，由JsonUtil.parserSearchInfo填充
 */
public class SearchInfoBean {

	private String book_name;// 书籍名称
	private String bookImg_url;// 图片
	private String book_price;// 价格
	private String writer_name;// 作者信息

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public void setBookImg_url(String bookImg_url) {
		this.bookImg_url = bookImg_url;
	}

	public void setBook_price(String book_price) {
		this.book_price = book_price;
	}

	public void setWriter_name(String writer_name) {
		this.writer_name = writer_name;
	}
}
