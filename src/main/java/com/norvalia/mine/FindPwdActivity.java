/*
 * First step of password recovery: takes a phone number, checks that it is filled and is a mobile
 * number, then posts it with type RSPWD1. Two known rejection strings show a toast. Any other
 * parsed result counts as sent: ResetPwdActivity opens with the number and this screen finishes. A
 * RESULT_OK coming back is passed on to this screen's own caller.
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
import android.widget.TextView;

import com.norvalia.ebook.R;
import com.norvalia.tools.FormatUtil;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.ToastUtil;
import com.norvalia.view.ClearEditText;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 密码找回界面,输入手机后得到验证码
 */
public class FindPwdActivity extends Activity {

    private String mPhoneNum;
    private FinalHttp mHttp;
    private AjaxParams mParams;
    private Intent mIntent;
    private ClearEditText mPhoneEdt;
    private TextView mTitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_find_pwd);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        initView();             //初始化布局
        initData();             //初始化数据
    }

    private void initData() {
        mHttp = new FinalHttp();
        mParams = new AjaxParams();
        // Sent with every request built from this params object.
        mParams.put("ve", "a1d");
    }

    private void initView() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mPhoneEdt = (ClearEditText) findViewById(R.id.find_pwd_edt);

        mTitleName.setText("找回密码");
    }

    /**
     * 发送验证码进行密码修改
     */
    public void findPwdNext(View v) {
        // Empty input is rejected first, then the mobile-number format check runs.
        mPhoneNum = mPhoneEdt.getText().toString();
        if (TextUtils.isEmpty(mPhoneNum)) {
            ToastUtil.shortToast(this,"请填写账号");
        } else {
            if (FormatUtil.isMobileNO(mPhoneNum)){
                requestInfo(mPhoneNum);
            }else{
                ToastUtil.shortToast(this,"请输入正确的手机号码");
            }
        }
    }

    /**
     * 请求传递手机号码
     */
    private void requestInfo(String phone) {
        // put replaces the earlier phone value, so repeated taps send only the latest number.
        mParams.put("phone", phone);
        mParams.put("type", "RSPWD1");
        mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?", mParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d("findpwd",s);
                String result = JsonUtil.parserResult(s);
                // Only these two exact strings count as failure; every other result is treated as
                // a sent code.
                if (result.equals("无法发送")) {
                    ToastUtil.shortToast(FindPwdActivity.this,"无法发送,明天再试");
                }else if(result.equals("发送失败")){
                    ToastUtil.shortToast(FindPwdActivity.this,"发送失败");
                }else {
                    mIntent = new Intent(FindPwdActivity.this, ResetPwdActivity.class);
                    // ResetPwdActivity receives the number under the key "find_phone_num".
                    mIntent.putExtra("find_phone_num", mPhoneNum);
                    ToastUtil.shortToast(FindPwdActivity.this,"验证码已发送，请等待...");
                    startActivityForResult(mIntent,1);
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reports success with an empty intent and closes; other result codes leave the screen
        // open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    public void titleLeft(View v) {
        finish();
    }
}
