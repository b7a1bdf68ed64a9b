/*
 * SQLite helper that creates the collection table the first time the database is opened, with an
 * auto-increment _id and one book_id text column per row.
 */
package com.norvalia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库，收藏表userCollectionBookSql存放书的ID（book_id）
 */
public class EBookDB extends SQLiteOpenHelper {

	public EBookDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + DBHelper.TABLE_COLLECTION_ID
				+ "(_id integer primary key autoincrement, book_id text)");
	}

	/**
	 * Upgrading to a newer version leaves the existing schema and rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
