/*
 * Lets a logged-in user change the password. onCreate sets a custom title bar, binds the fields,
 * then initData creates the HTTP client and a shared parameter set and reads the stored password.
 * submitNewPassword checks the form locally and then posts the stored old password, user id and
 * new password. When the reply contains the success text, the new password is stored,
 * LoginActivity opens and this screen closes. requestAuth can fetch a verification code and its
 * image from the server.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvalia.bean.AuthBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends Activity {

    private String mData;
    private FinalHttp mFinalHttp;
    private AjaxParams mParams;
    /**
     * Code and image path from the latest verification reply.
     */
    private String mGotCode;
    private Gson mGson;
    private EditText mOldEdt;
    private EditText mNewEdt;
    private EditText mNewEdt2;
    private EditText mAuthEdt;
    private String mNewPwd;
    private String mNewPwd2;
    private String mAuth;
    private FinalBitmap mFinalBitmap;
    private String mGotUrl;
    private ImageView mAuthImg;
    /**
     * Stored password, compared with the typed old password and sent as pwd.
     */
    private String mOldPwd;

    private List<NameValuePair> mPairs = new ArrayList<>();
    private TextView mTitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and the title layout
        // is applied after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_modifypwd);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        initView();         //初始化控件
        // Runs after initView because it sets the text of mTitleName.
        initData();         //初始化数据
    }

    /**
     * 请求验证码并显示验证码图片
     */
    private void requestAuth() {
        // Posts the shared mParams with no type of its own, so whatever keys it holds are sent.
        mFinalHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?", mParams, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("finalfttp---fail-->" + t);
            }

            @Override
            public void onSuccess(String o) {
                super.onSuccess(o);
                AuthBean authBean = mGson.fromJson(o, AuthBean.class);
                List<AuthBean.Ds> ds = authBean.getDs();
                // Each row overwrites the code and URL and redisplays the image, so the last row
                // wins; an empty list leaves earlier values.
                for (int i = 0; i < ds.size(); i++) {
                    AuthBean.Ds authRow = ds.get(i);
                    mGotCode = authRow.getCode();               //获取验证码
                    mGotUrl = authRow.getUrl();                 //获取验证码地址

                    System.out.println("finalfttp---success-->" + mGotCode);
                    // The URL in the reply is joined onto the server address before loading.
                    mFinalBitmap.display(mAuthImg, BuildConfig.SERVER + mGotUrl);
                }
            }
        });
    }

    /**
     * 提交新的密码
     */
    private void submitChangeInfo(AjaxParams params) {
        mFinalHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=CWD", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println("修改--" + s);
                // Success is judged by a substring of the raw reply; any other reply leaves the
                // screen unchanged with no message.
                if (s.contains("修改成功")) {
                    // Stored so later logins and old-password checks use the new value.
                    SpUtil.saveUserMsg(ChangePasswordActivity.this, "user_password", mNewPwd);//把密码存入
                    Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 提交新的密码
     */
    public void submitNewPassword(View v) {
        String oldPwd = mOldEdt.getText().toString();
        mNewPwd = mNewEdt.getText().toString();
        mNewPwd2 = mNewEdt2.getText().toString();
        mAuth = mAuthEdt.getText().toString();
        // The verification code field is not part of this check.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(mNewPwd) || TextUtils.isEmpty(mNewPwd2)) {
            ToastUtil.shortToast(this, "请将数据填写完整！");
            return;
        }
        else if (!oldPwd.equals(mOldPwd)) {
            ToastUtil.shortToast(this, "原始密码输入错误，请确定后重新输入！");
        }else if (mNewPwd.length()<6 || mNewPwd2.length() <6) {
            ToastUtil.shortToast(this, "密码必须是6位以上");
        } else if (!mNewPwd.equals(mNewPwd2)) {
            ToastUtil.shortToast(this, "两次密码输入不一致，请重新输入！");
        } else {
            // Sends the stored password, which at this point equals the typed one.
            mParams.put("pwd", mOldPwd);
            mParams.put("userid", SpUtil.getUserMsg(this, "user_id"));
            mParams.put("pwd2", mNewPwd);
            // mParams still carries the ve key from initData.
            submitChangeInfo(mParams);
        }
    }

    /**
     * 左方返回键
     */
    public void titleLeft(View v) {
        finish();
    }

    private void initData() {
        mGson = new Gson();
        mFinalHttp = new FinalHttp();
        mParams = new AjaxParams();
        mParams.put("ve", "a1d");
        mFinalBitmap = FinalBitmap.create(this);
        mTitleName.setText("修改密码");
        mPairs.add(new BasicNameValuePair("ve", "a1d"));
        // Read once at startup; submitNewPassword compares against this value.
        mOldPwd = SpUtil.getUserMsg(this, "user_password");
    }

    private void initView() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mOldEdt = (EditText) findViewById(R.id.modify_old_password_edt);
        mNewEdt = (EditText) findViewById(R.id.modify_password_edt);
        mNewEdt2 = (EditText) findViewById(R.id.modify_password_edt2);
        mAuthEdt = (EditText) findViewById(R.id.modify_auth_edt);
        mAuthImg = (ImageView) findViewById(R.id.modify_auth_img);

    }
}
