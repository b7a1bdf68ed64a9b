/*
 * Routes each app start by a saved launch counter: the first start opens the guide, later starts
 * open the welcome screen, and then the counter is raised and saved.
 */
package com.norvalia.ebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norvalia.tools.SpUtil;

public class FirstActivity extends Activity {
	private Intent mIntent;
	private final String TAG = "FirstActivity";
	private int count  ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		count = SpUtil.getIntMsg(this, "start_num");
		Log.d(TAG, "运行次数"+count);
		if (count==0) {//运行次数为0,进入引导页
			mIntent = new Intent(this, GuideActivity.class);
		} else {
			mIntent = new Intent(this, WelcomeActivity.class);
		}
		startActivity(mIntent);
		finish();
		// Runs after finish(), which only schedules the close, so the raised count is still
		// stored.
		SpUtil.saveIntMsg(this, "start_num", ++count);
		Log.d(TAG, "次数=="+SpUtil.getIntMsg(this, "start_num"));
	}
}
