/*
 * Stores and reads single string or int values in private SharedPreferences files. saveUserMessage
 * and saveUserMessageToSp take a separate file name and key, and return commit's success flag. The
 * other methods use the key as both the file name and the entry key, so each such value lives in
 * its own file and is read back only by a getter given the same key. Getters return "" or 0 when
 * the entry is absent.
 */
package com.norvalia.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
	/**
	 * Reassigned by every call, so it only holds the last file opened; no method reads it before
	 * setting it.
	 */
	private static SharedPreferences sp;					//声明一个sharedpreferences
	
	/**
	 * 保存用户的信息
	 * @param context
	 * @param saveFileName      文件名称
	 * @param key				键
	 * @param value				值
	 */
	public static boolean saveUserMessage(Context context, String saveFileName, String key, String value){
		sp = context.getSharedPreferences(saveFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		return edit.commit();
	}
	
	/**
	 * 保存用户的信息
	 * @param context
	 * @param saveFileName      文件名称
	 * @param key				键
	 * @param value				值
	 */
	public static boolean saveUserMessageToSp(Context context, String saveFileName, String key, int value){
		sp = context.getSharedPreferences(saveFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(key, value);
		return edit.commit();
	}
	
	/**
	 * 保存用户的信息
	 */
	public static void saveUserMsg(Context context, String key,String value){
		// Example: saveUserMsg(ctx, "uid", "7") writes key uid into file uid, which
		// getUserMsg(ctx, "uid") reads; saveUserMessage(ctx, "user", "uid", "7") writes to file
		// user instead, which that getter does not see.
		sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}
	
	
	/*** 获取用户信息
	 */
	public static String getUserMsg(Context context,String key) {
		sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	/*** 获取用户信息
	 */
	public static int getIntMsg(Context context,String key) {
		sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}
	
	
	/*** 保存用户信息
	 */
	public static void saveIntMsg(Context context,String key,int value) {
		sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}
	
	/*** 保存地区编号信息
	 */
	public static void savediquID(Context context,String key,String value) {
		sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		sp.edit().putString(key,value).commit();
	}
	
	
	/*** 获取地区编号信息
	 */
	public static String getdiquID(Context context,String key) {
		sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	 
}
