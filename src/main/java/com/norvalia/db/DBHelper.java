package com.norvalia.db;

import android.content.Context;

public abstract class DBHelper {

	/**
	 * Every subclass shares this table name.
	 */
	protected static final String TABLE_COLLECTION_ID = "userCollectionBookSql";
	
	/**
	 * mDB is static, so each new helper replaces it for all helper instances, all opening
	 * userInfos1.db at version 1.
	 */
	protected static EBookDB mDB;
	
	public DBHelper(Context context) {
		mDB = new EBookDB(context, "userInfos1.db", null, 1);
	}

	/**
	 * 插入书的ID
	 * @param t
	 * @param <T>
	 */
	public abstract <T> void insert(T t);

	/**
	 * 操作收藏数据库专用，插入一个图书ID
	 * @param collected_books_id
	 */
	public abstract void insertBookId(String collected_books_id);

	/**
	 * 取出书的ID
	 * @param <T>
	 */
	public abstract <T> T query();
	
	/**
	 * 根据book_id删除记录
	 * @param collected_books_id 放在book_id字段的值
	 */
	public abstract void deleteCollectedId(String collected_books_id);
	
	/**
	 * 根据book_id查询数据库，查看是否存在该ID
	 * @param collected_books_id
	 * @return 返回该book_id在数据库存在的条数
	 */
	public abstract int queryCollectionId(String collected_books_id);

    /**
     * 清空数据库
     */
	public abstract void delete();
}
