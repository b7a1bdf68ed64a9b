/*
 * A flat, mutable holder mixing ten private text fields, two int fields and two public text
 * fields, each with accessors that only read or assign. Nothing is validated and no value is
 * derived from another.
 */
package com.norvalia.bean;

public class OrderBean {

	private String booktitle;// 书名
	private String bookpic;// 封面
	/**
	 * bookprice and UnitPrice are independent strings; setting one never updates the other.
	 */
	private String bookprice;// 价格
	private String bookcomment;
	private String book_writer;// 作者
	private String starttime;// 开始时间
	private String endtime;// 结束时间
	private String beiZhu;//备注内容

	private String shouhuodate;
	/**
	 * As an int this defaults to 0 rather than null, so an unset value cannot be told apart from a
	 * real 0.
	 */
	private int bookid;// 书籍ID
	/**
	 * Also an int starting at 0, so reading it before setBookstate returns 0, not a missing
	 * marker.
	 */
	private int bookstate;// 书籍状态
	private String Shstate;//审核状态
	/**
	 * orderid and UnitPrice are public, so code can read or write them directly as well as through
	 * their accessors. Both paths touch the same field, because the accessors only read and
	 * assign.
	 */
	public String orderid;
	public String UnitPrice;

	public String getBeiZhu() {
		return beiZhu;
	}

	public void setBeiZhu(String beiZhu) {
		this.beiZhu = beiZhu;
	}

	public String getShstate() {
		return Shstate;
	}

	/**
	 * The parameter shstate differs from the field Shstate only in case, which is what lets the
	 * bare assignment reach the field.
	 */
	public void setShstate(String shstate) {
		Shstate = shstate;
	}

	public String getBook_writer() {
		return book_writer;
	}

	public void setBook_writer(String book_writer) {
		this.book_writer = book_writer;
	}

	public int getBookid() {
		return bookid;
	}

	public void setBookid(int bookid) {
		this.bookid = bookid;
	}

	public int getBookstate() {
		return bookstate;
	}

	public void setBookstate(int bookstate) {
		this.bookstate = bookstate;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getShouhuodate() {
		return shouhuodate;
	}

	public void setShouhuodate(String shouhuodate) {
		this.shouhuodate = shouhuodate;
	}

	public String getBookprice() {
		return bookprice;
	}

	public void setBookprice(String bookprice) {
		this.bookprice =bookprice;
	}

	public String getBooktitle() {
		return booktitle;
	}

	public void setBooktitle(String booktitle) {
		this.booktitle = booktitle;
	}

	public String getBookcomment() {
		return bookcomment;
	}

	public void setBookcomment(String bookcomment) {
		this.bookcomment = bookcomment;
	}

	public String getBookpic() {
		return bookpic;
	}

	public void setBookpic(String bookpic) {
		this.bookpic = bookpic;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getUnitPrice() {
		return UnitPrice;
	}

	/**
	 * Assigns the public field directly, with the same effect as writing order.UnitPrice = value;
	 * the case difference in unitPrice keeps the parameter from shadowing it.
	 */
	public void setUnitPrice(String unitPrice) {
		UnitPrice = unitPrice;
	}
}
