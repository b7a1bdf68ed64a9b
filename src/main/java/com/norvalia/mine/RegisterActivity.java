/*
 * Runs sign-up: the user asks for an SMS code for a phone number, fills in name, code and a
 * password twice, confirms the agreement, and the form is posted to the server. onClick is the
 * entry point for both buttons. It validates the input, then calls requestAuthCode, which handles
 * its own reply, or requestRegister, whose reply comes back through handMessage as message 288.
 * The agreement flag mIsReaded is kept in step with the checkbox by onCheckedChanged and by the
 * result from the protocol screen. On successful registration the name, phone and password go back
 * to the caller in the result intent.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvalia.bean.AuthBean;
import com.norvalia.bean.RegisterBean;
import com.norvalia.ebook.BaseActivity;
import com.norvalia.ebook.BookDetailWebviewActivity;
import com.norvalia.ebook.R;
import com.norvalia.tools.FormatUtil;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    
    private EditText mUserNameEdt;
    private EditText mUserTelEdt;
    private EditText mAuthCodeEdt;
    private EditText mPasswordEdt;
    private EditText mPasswordEdt2;
    private ImageView mCbYesImg;
    private ImageView mAuthImg;
    private Button mConfirmBtn;
    private Button mAuthBtn;
    private TextView mTitleName;
    private FinalHttp mHttp;
    private AjaxParams mParams;
    private FinalBitmap mFinalBitmap;
    private Intent mIntent;
    private String mData;
    private String mUserName;
    private String mUserTel;
    private String mAuthCode;
    private String mPassword;
    private String mPassword2;
    private String mGotCode;
    private String mGotUrl;
    private String mGotAuth;
    private Type mType;
    private Gson mGson;
    /**
     * Base parameters shared by every registration request; initData adds the single ve pair once
     * per onCreate.
     */
    List<NameValuePair> mPairs = new ArrayList<NameValuePair>();
    private int mValidTime;
    private long mStartTime;
    private WebView web;
    private CheckBox mReadedCb;
    /**
     * Starts true, so the agreement counts as accepted until the checkbox is unchecked or the
     * protocol screen returns false.
     */
    private boolean mIsReaded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title must be requested before setContentView and filled in after it; initView
        // must run before initData, which writes the title, and initEvents needs the views it
        // finds.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_register);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        initView();
        initData();
        initEvents();
    }

    @Override
    public void handMessage(Message msg) {
        switch (msg.what) {
            case 289:
                // Parses the JSON stored under register_auth_code into AuthBean rows; if the list
                // is empty, the code, URL and image are left as they were.
                mData = msg.getData().getString("register_auth_code");
                System.out.println("获取的验证码："+mData);
                mGson = new Gson();
                AuthBean authBean = mGson.fromJson(mData, AuthBean.class);
                List<AuthBean.Ds> ds = authBean.getDs();
                // Each row overwrites mGotCode and mGotUrl and loads its image into the same view,
                // so the fields end with the last row's values.
                for (int i = 0; i < ds.size(); i++) {
                    AuthBean.Ds authRow = ds.get(i);
                    mGotCode = authRow.getCode();
                    mGotUrl = authRow.getUrl();
                    mFinalBitmap.display(mAuthImg, BuildConfig.SERVER+mGotUrl);
                }
                System.out.println("auth_url=="+mGotUrl+"   auth_code=="+mGotCode);
                break;
            case 288:
                // Reply to the registration that requestRegister sends with code 288, read from
                // the message bundle under register_confirm.
                mData = msg.getData().getString("register_confirm");
                System.out.println("注册是否成功："+mData);
                RegisterBean registerBean = JsonUtil.parserRegisterInfo(mData);
                String result = registerBean.getResult();
                // Only the success text closes the screen, returning name, phone and password with
                // RESULT_OK; any result matching none of the listed texts is reported as a wrong
                // verification code.
                if (result.equals("注册成功")) {
                    ToastUtil.shortToast(this, "注册成功");
                    mIntent = new Intent();
                    mIntent.putExtra("user_name", mUserName);
                    mIntent.putExtra("user_tel", mUserTel);
                    mIntent.putExtra("user_pwd", mPassword);
                    setResult(RESULT_OK, mIntent);
                    finish();
                }else if(result.equals("请求失败")){
                    ToastUtil.shortToast(this, "连接失败，请稍后重新注册");
                }else if(result.equals("手机格式错误")){
                    ToastUtil.shortToast(this, "手机格式错误");
                }else if (result.equals("注册失败")) {
                    ToastUtil.shortToast(this, "注册失败，请重新注册");
                }else if(result.equals("手机号码已存在")){
                    ToastUtil.shortToast(this, "手机号码已存在");
                } else {
                    ToastUtil.shortToast(this, "验证码错误");
                }
                break;
        }
    }
    
    public void showProtocol(View view){
        mIntent = new Intent(this,BookDetailWebviewActivity.class);
        mIntent.putExtra("from_where", "register_protocol");
        // Request code 222 is not checked on return; onActivityResult handles any RESULT_OK reply.
        startActivityForResult(mIntent,222);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode==RESULT_OK) {
            // Setting the checkbox also fires onCheckedChanged when its state changes, so the flag
            // and the box stay in step.
            mIsReaded = data.getExtras().getBoolean("is_readed");
            mReadedCb.setChecked(mIsReaded);
        }
    }

    private void requestRegister() {
        // Copies the base pairs so that repeated taps on confirm do not keep adding fields to
        // mPairs itself.
        List<NameValuePair> registerPairs = new ArrayList<>(mPairs);
        registerPairs.add(new BasicNameValuePair("Xm", mUserName));
        registerPairs.add(new BasicNameValuePair("name", mUserTel));
        registerPairs.add(new BasicNameValuePair("pwd", mPassword));
        // Fixed values sent with every registration; the code field carries what the user typed
        // into the code box.
        registerPairs.add(new BasicNameValuePair("LX", "8"));
        registerPairs.add(new BasicNameValuePair("Tp", "/images/2720174264105-1_d.png"));
        registerPairs.add(new BasicNameValuePair("code", mAuthCode));
        request(288, BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=ZC", registerPairs);
    }

    private void requestAuthCode() {
        AjaxParams params = new AjaxParams();
        // Uses a fresh client and parameter set for each request, independent of mHttp and
        // mParams.
        FinalHttp fh = new FinalHttp();
        params.put("ve", "a1d");
        params.put("phone", mUserTel);
        fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=SJYZM", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                mGotCode = JsonUtil.parserResult(s);
                // Two error texts are reported as they are; any other reply is taken to be a code
                // followed by its validity time.
                if (mGotCode.equals("无法发送")) {
                    ToastUtil.shortToast(RegisterActivity.this, "无法发送");
                }else if(mGotCode.equals("发送失败")){
                    ToastUtil.shortToast(RegisterActivity.this, "发送失败");
                }else{
                // the first six characters are the code, the rest its validity time
                mStartTime = new Date(System.currentTimeMillis()).getTime();
                mGotAuth = mGotCode.substring(0, 6);
                // Requires at least six characters, with only digits after the sixth, otherwise
                // substring or parseInt throws; for example "123456300" gives code "123456" and
                // validity 300.
                mValidTime = Integer.parseInt(mGotCode.substring(6, mGotCode.length()));
                }
                System.out.println("手机验证码：" + "  " + mValidTime);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A network failure only reaches the superclass; the user sees no message.
                super.onFailure(t, errorNo, strMsg);
                
            }
        });
    }

    private void initEvents() {
        mConfirmBtn.setOnClickListener(this);
        mAuthBtn.setOnClickListener(this);
        mReadedCb.setOnCheckedChangeListener(this);
    }

    private void initData() {
        mHttp = new FinalHttp();
        mParams = new AjaxParams();
        mFinalBitmap = FinalBitmap.create(this);
        mTitleName.setText("注册");
        mPairs.add(new BasicNameValuePair("ve", "a1d"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in order: required fields (the phone is not among them), password length,
            // matching passwords, then the agreement; the first failure shows a toast and stops.
            // For example, "abc12" has five characters and is rejected.
            case R.id.register_confirm_btn:
                mUserName = mUserNameEdt.getText().toString();
                mUserTel = mUserTelEdt.getText().toString();
                mAuthCode = mAuthCodeEdt.getText().toString();
                mPassword = mPasswordEdt.getText().toString();
                Log.d("register---", "  -"+mUserTel);
                mPassword2 = mPasswordEdt2.getText().toString();
                if (TextUtils.isEmpty(mUserName) || TextUtils.isEmpty(mAuthCode) || TextUtils.isEmpty(mPassword) || TextUtils.isEmpty(mPassword2)) {
                    ToastUtil.shortToast(this, "请将信息填写完整!");
                    return;
                }
                if (mPassword.length()<6) {
                    ToastUtil.shortToast(this, "密码不得小于6位！");
                    return;
                }
                if (!mPassword2.equals(mPassword)) {
                    ToastUtil.shortToast(this, "两次密码不相同，请重新输入！");
                    return;
                }
                if (!mIsReaded) {
                    ToastUtil.shortToast(this, "请先阅读协议");
                    return;
                }
                // The entered details are stored before the request is sent, so they are saved
                // even if registration then fails.
                SpUtil.saveUserMsg(this, "user_name", mUserName);
                SpUtil.saveUserMsg(this, "user_tel", mUserTel);
                SpUtil.saveUserMsg(this, "user_password", mPassword);
                requestRegister();
                break;
            case R.id.register_auth_btn:
                // The phone must be non-empty and pass FormatUtil.isMobileNO before a code is
                // requested.
                mUserTel = mUserTelEdt.getText().toString();
                if (TextUtils.isEmpty(mUserTel)) {
                    ToastUtil.shortToast(this, "手机号不能为空！");
                    return;
                }
                if (!FormatUtil.isMobileNO(mUserTel)) {
                    ToastUtil.shortToast(this, "请输入正确的手机号码！");
                    return;
                }
                requestAuthCode();
                break;
        }
    }

    private void initView() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mUserNameEdt = (EditText) findViewById(R.id.register_user_name_edt);
        mUserTelEdt = (EditText) findViewById(R.id.register_user_tel_edt);
        mAuthCodeEdt = (EditText) findViewById(R.id.register_auth_code_edt);
        mPasswordEdt = (EditText) findViewById(R.id.register_password_edt);
        mPasswordEdt2 = (EditText) findViewById(R.id.register_password_edt2);
        mConfirmBtn = (Button) findViewById(R.id.register_confirm_btn);
        mAuthBtn = (Button) findViewById(R.id.register_auth_btn);
        mAuthImg = (ImageView) findViewById(R.id.register_auth_img);
        mReadedCb = (CheckBox) findViewById(R.id.register_readed_cb);
    }

    /**
     * Closes the screen without setting a result.
     */
    public void titleLeft(View v) {
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mIsReaded = true;
        }else{
            mIsReaded = false;
        }
    }
}
