/*
 * Holds a list of book entries as one Serializable object. Each Ds entry keeps the book's
 * descriptive fields as Strings plus a boolean selection flag. Both levels expose plain getters
 * and setters, with no checks or conversions.
 */
package com.norvalia.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PackageBean implements Serializable{

	private ArrayList<Ds> ds;

	/**
	 * Keeps the given list itself, not a copy, so later changes the caller makes to it show
	 * through getDs(). Null is accepted and returned as is.
	 */
	public PackageBean(ArrayList<Ds> ds) {
		super();
		this.ds = ds;
	}

	public ArrayList<Ds> getDs() {
		return ds;
	}

	public void setDs(ArrayList<Ds> ds) {
		this.ds = ds;
	}
	
	/**
	 * Static, so entries serialize without an enclosing PackageBean. Every field except isCheck is
	 * a String, including the counts, so callers must parse them. isCheck starts false and the
	 * other fields start null.
	 */
	public static class Ds implements Serializable{

		/**
		 * 当前图书是否被选择
		 */
		boolean isCheck;
		public boolean isCheck() {
			return isCheck;
		}
		public void setIsCheck(boolean isCheck) {
			this.isCheck = isCheck;
		}
		private String ID;
		/**
		 * 馆藏总量
		 */
		String 馆藏总量;
		/**
		 * 图片
		 */
		String 图片;
		/**
		 * 馆内剩余
		 */
		String 馆内剩余;
		/**
		 * 书籍名称
		 */
		String 书籍名称;
		/**
		 * 出版社名
		 */
		String 出版社名;
		/**
		 * 作者信息
		 */
		String 作者信息;
		/**
		 * 收藏数
		 */
		String 收藏数;
		/**
		 * 借阅数
		 */
		String 借阅数;
		private String SID;
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			ID = iD;
		}
		public String getSID() {
			return SID;
		}
		public void setSID(String sID) {
			SID = sID;
		}
		public String get馆藏总量() {
			return 馆藏总量;
		}
		public void set馆藏总量(String 馆藏总量) {
			this.馆藏总量 = 馆藏总量;
		}
		public String get图片() {
			return 图片;
		}
		public void set图片(String 图片) {
			this.图片 = 图片;
		}
		public String get馆内剩余() {
			return 馆内剩余;
		}
		public void set馆内剩余(String 馆内剩余) {
			this.馆内剩余 = 馆内剩余;
		}
		public String get书籍名称() {
			return 书籍名称;
		}
		public void set书籍名称(String 书籍名称) {
			this.书籍名称 = 书籍名称;
		}
		public String get出版社名() {
			return 出版社名;
		}
		public void set出版社名(String 出版社名) {
			this.出版社名 = 出版社名;
		}
		public String get作者信息() {
			return 作者信息;
		}
		public void set作者信息(String 作者信息) {
			this.作者信息 = 作者信息;
		}
		public String get收藏数() {
			return 收藏数;
		}
		public void set收藏数(String 收藏数) {
			this.收藏数 = 收藏数;
		}
		public String get借阅数() {
			return 借阅数;
		}
		public void set借阅数(String 借阅数) {
			this.借阅数 = 借阅数;
		}
		
	}
	
}
