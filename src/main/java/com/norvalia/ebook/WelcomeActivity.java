/*
 * Forwards straight to MainActivity and finishes itself, so pressing Back on the main screen does
 * not return here.
 */
package com.norvalia.ebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 欢迎页: 非首次启动时进入主页面
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
