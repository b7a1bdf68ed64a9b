/*
 * Mutable holder for one reader type: ID, name, loan days, amount to pay and a sort value, all
 * kept as strings.
 */
package com.norvalia.bean;

/**
 * 读者类型，由GUT请求的结果逐项填充
 */
public class UserTypeBean {

	private String id;// ID
	private String lxname;// 类型名称
	private String borrowday;// 书籍借出天数
	private String pakage;// Package，需支付的金额
	private String sort;// sort

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLxname() {
		return lxname;
	}

	public void setLxname(String lxname) {
		this.lxname = lxname;
	}

	public void setBorrowday(String borrowday) {
		this.borrowday = borrowday;
	}

	public String getPakage() {
		return pakage;
	}

	public void setPakage(String pakage) {
		this.pakage = pakage;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
