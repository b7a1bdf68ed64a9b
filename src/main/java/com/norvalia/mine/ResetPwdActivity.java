/*
 * Sets a new password for the phone number passed in the launching intent as find_phone_num.
 * sureChangePwd validates the verification code and both password entries, then requestInfo posts
 * them along with a type and the ve value set in initData. A success reply returns RESULT_OK to
 * the caller and closes the screen.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.ebook.R;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.ToastUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ResetPwdActivity extends Activity {
	
	private String mAuthCode;
	private String mPwd,mPwd2;
	private EditText mAuthEdt;
	private EditText mPwdEdt;
	private EditText mRepwdEdt;
	private TextView mTitleName;
	/**
	 * Created once in initData and reused, so each attempt puts the same keys into it again.
	 */
	private AjaxParams mParams;
	private FinalHttp mHttp;
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_reset_pwd);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		initView();
		initData();
	}

	private void initData() {
		mHttp = new FinalHttp();
		mParams = new AjaxParams();
		mParams.put("ve", "a1d");
	}

	private void initView() {
		mTitleName = (TextView) findViewById(R.id.title_name);
		mAuthEdt = (EditText) findViewById(R.id.reset_pwd_auth_edt);
		mPwdEdt = (EditText) findViewById(R.id.reset_pwd_edt);
		mRepwdEdt = (EditText) findViewById(R.id.reset_pwd_edt2);
		mTitleName.setText("找回密码");
	}

	public void sureChangePwd(View v){
		mAuthCode = mAuthEdt.getText().toString();
		mPwd = mPwdEdt.getText().toString();
		mPwd2 = mRepwdEdt.getText().toString();
		// The first failing check shows a toast: empty fields, a password shorter than six
		// characters, then different passwords.
		if (TextUtils.isEmpty(mAuthCode) || TextUtils.isEmpty(mPwd) || TextUtils.isEmpty(mPwd2)) {
			ToastUtil.shortToast(this,"请将信息填写完整");
		}else if (mPwd.length()<6) {
			ToastUtil.shortToast(this,"密码至少6位数");
		}else if(!mPwd.equals(mPwd2)){
			ToastUtil.shortToast(this,"两次输入的密码不一致，请重新输入");
		}else{
			requestInfo();
		}
	}

	private void requestInfo() {
		mParams.put("type", "RSPWD2");
		// The phone number is not entered here; it comes from the intent that started this screen.
		mParams.put("phone", getIntent().getStringExtra("find_phone_num"));
		mParams.put("code", mAuthCode);
		mParams.put("pwd", mPwd);
		mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?", mParams, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				Log.d("resetpwd", s);
				String result = JsonUtil.parserResult(s);
				// Only the success text sets RESULT_OK and finishes; any reply other than the two
				// listed texts is reported as a wrong verification code.
				if (result.equals("手机号码有误")) {
					ToastUtil.shortToast(ResetPwdActivity.this, "手机号码有误");
				}else if (result.equals("设置成功")) {
					ToastUtil.shortToast(ResetPwdActivity.this, "设置成功");
					setResult(RESULT_OK, new Intent());
					finish();
				}else{
					ToastUtil.shortToast(ResetPwdActivity.this, "验证码有误!");
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failures only reach the superclass, and the screen stays open with no message.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	public void titleLeft(View v) {
		finish();
	}
}
