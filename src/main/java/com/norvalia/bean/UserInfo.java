/*
 * Maps one collected-book ID to a row of the user_infos table through afinal's @Table and @Id
 * annotations, with _id as the key column.
 */
package com.norvalia.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 已收藏图书的ID记录
 *
 */
@Table(name = "user_infos")
public class UserInfo {
    @Id(column = "_id")
	private int _id;
	private String collected_books_id;
	public int  get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getCollected_books_id() {
		return collected_books_id;
	}
	public void setCollected_books_id(String collected_books_id) {
		this.collected_books_id = collected_books_id;
	}

}
