/*
 * Stores and reads collected book IDs in the book_id column of the TABLE_COLLECTION_ID table. It
 * works through the EBookDB held in DBHelper's static mDB, which each new helper replaces. insert
 * and insertBookId add rows without checking for duplicates, so queryCollectionId can be called
 * first to see whether an ID is already stored.
 */
package com.norvalia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norvalia.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class CollectionDBHelper extends DBHelper {

	public CollectionDBHelper(Context context) {
		super(context);
	}

	// 插入数据
	@SuppressWarnings("unchecked")
	@Override
	public <T> void insert(T t) {
		// The argument must be an ArrayList of UserInfo. Any other type throws ClassCastException
		// here, and null throws at list.size().
		List<UserInfo> list = (ArrayList<UserInfo> )t;
		Log.i("db", "插入数据的size--->"+list.size());
		SQLiteDatabase db = mDB.getWritableDatabase();
		for(UserInfo info : list){
			ContentValues cv = new ContentValues();
			cv.put("book_id", info.getCollected_books_id());
			// Only the collected ID is written. The logged row ID is -1 when an insert fails, and
			// the loop carries on regardless.
			long row = db.insert(TABLE_COLLECTION_ID, null, cv);
			Log.i("db", "insert-----row----->"+row);
		}
		db.close();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T query() {
		SQLiteDatabase db = mDB.getReadableDatabase();
		List<UserInfo> list = new ArrayList<UserInfo>();
		// Reads all rows but copies only book_id, so each returned UserInfo keeps _id at 0. The
		// caller's T must accept a List, or the assignment throws ClassCastException.
		Cursor cursor = db.query(TABLE_COLLECTION_ID, null, null, null, null, null, null);
		while(cursor.moveToNext()){
			UserInfo info = new UserInfo();
			info.setCollected_books_id(cursor.getString(cursor.getColumnIndex("book_id")));
			list.add(info);
		}
		cursor.close();
		db.close();
		return (T) list;
	}

	/**
	 * 删除book_id等于该值的记录
	 * @param collected_books_id 放在book_id字段的值
	 */
	@Override
	public void deleteCollectedId(String collected_books_id) {
		SQLiteDatabase db = mDB.getWritableDatabase();
		int result = db.delete(TABLE_COLLECTION_ID, "book_id=?", new String[]{collected_books_id});
		System.out.println("删除数据库："+result);
	}

	/**
	 * 根据book_id查询数据库，查看是否存在该ID
	 * @param collected_books_id
	 * @return 返回该book_id在数据库存在的条数
	 */
	@Override
	public int queryCollectionId(String collected_books_id) {
		SQLiteDatabase db = mDB.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE_COLLECTION_ID + " where book_id=?", new String[]{collected_books_id});
		// Counts every matching row: 0 means the ID is absent, and a value above 1 means it was
		// stored more than once.
		int count = cursor.getCount();
		System.out.println("数据库collected_id条数"+count);
		cursor.close();
		db.close();
		return count;
	}
	
	/**
	 * 往收藏表插入一个图书ID
	 */
	@Override
	public void insertBookId(String collected_books_id) {
		// 往数据库存ID
		SQLiteDatabase db = mDB.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("book_id", collected_books_id);
		long row = db.insert(TABLE_COLLECTION_ID, null, cv);
		Log.d("col_db", row + "");
	}

    @Override
    public void delete() {
        SQLiteDatabase db = mDB.getWritableDatabase();
        // A null selection deletes every row of the table.
        db.delete(TABLE_COLLECTION_ID,null,null);
        db.close();
    }


}
