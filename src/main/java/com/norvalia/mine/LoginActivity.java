/*
 * Logs the user in against the server and stores the returned profile locally. The login button,
 * or an OK result from the register screen, sends a login request through the base class's request
 * helper with code 290, while the captcha button sends one with code 289. handMessage switches on
 * the same codes. Under 289 it reads the captcha rows. Under 290 it rejects a reply that contains
 * the failure text, or else saves the credentials and the first profile row through SpUtil and
 * then goes back to the caller named by the "to_login" extra. The show-password checkbox only
 * switches the password field's transformation.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvalia.bean.AuthBean;
import com.norvalia.bean.UserBean;
import com.norvalia.ebook.BaseActivity;
import com.norvalia.ebook.R;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Button mLoginBtn;
    private Button mRegisterBtn;
    private TextView mForgotTv;
    private EditText mTelEdt;
    private EditText mPasswordEdt;
    private EditText mAuthEdt;
    private ImageButton mAuthBtn;
    private CheckBox mShowCB;
    private FinalHttp mHttp;
    private AjaxParams mParams;
    private TextView mTitleName;
    private final String TAG = "LoginActivity";
    private Intent mIntent;
    private String mData;
    private String mAuthCode;
    /**
     * Base parameters for every login request; initData adds the version entry once, and
     * requestLogin copies this list instead of appending to it.
     */
    private List<NameValuePair> pairs = new ArrayList<>();
    private Gson mGson;
    private String mUserTel;
    private String mPassword;
    private CharSequence mTelCs;
    private CharSequence mPwdCs;
    private UserBean mUserBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_login);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        initView();
        initData();
        // initEvents needs the views from initView, and initData must run before any click, since
        // the request and reply paths use pairs and mGson.
        initEvents();
    }

    private void requestLogin() {
        // 每次登录使用新的参数列表，避免重复追加账号和密码
        List<NameValuePair> loginPairs = new ArrayList<>(pairs);
        loginPairs.add(new BasicNameValuePair("name", mUserTel));
        loginPairs.add(new BasicNameValuePair("pwd", mPassword));
        // 290 matches the case in handMessage that treats the reply as a login result.
        request(290, BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=DLJC", loginPairs);
    }

    private void requestAuthCode() {
        System.out.println("request result==1");
        List<NameValuePair> p = new ArrayList<>();
        p.add(new BasicNameValuePair("ve", "a1d"));
        // Posts to the endpoint with no type parameter; handMessage handles the reply under code
        // 289.
        request(289, BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?", p);
    }

    /**
     * 初始化一些数据
     */
    private void initData() {
        mTitleName.setText("登录");
        pairs.add(new BasicNameValuePair("ve", "a1d"));
        mGson = new Gson();
        mHttp = new FinalHttp();
        mParams = new AjaxParams();
        mParams.put("ve", "a1d");
    }

    @Override
    public void handMessage(Message msg) {
        switch (msg.what) {
            case 289:
                // Reads the raw JSON reply from the message bundle under this key.
                mData = msg.getData().getString("register_auth_code");
                AuthBean.Ds authRow;
                AuthBean authBean = mGson.fromJson(mData, AuthBean.class);
                System.out.println("authBean==" + authBean + "\n---------------");
                List<AuthBean.Ds> ds = authBean.getDs();
                System.out.println("ds===" + ds);
                // Each row overwrites mAuthCode, so after the loop it holds the last row's code;
                // an empty list leaves the previous value unchanged.
                for (int i = 0; i < ds.size(); i++) {
                    authRow = ds.get(i);
                    mAuthCode = authRow.getCode();
                    System.out.println("auth_url==" + authRow.getUrl()
                            + "   auth_code==" + authRow.getCode());
                }

                break;
            case 290:
                mData = msg.getData().getString("longin_confirm");
                System.out.println("登录结果：" + mData);
                /**
                 * 登录失败处理
                 */
                if (mData.contains("登录失败")) {
                    ToastUtil.shortToast(this, "登录失败");
                    break;
                }
                // The logged-in flag is written before the profile is parsed.
                SpUtil.saveUserMsg(this, "is_login", "1");
                /**
                 * 登录成功保存相关信息
                 */
                Gson gson = new Gson();
                UserBean userBean = gson.fromJson(mData, UserBean.class);
                // Only the first profile row is used, so a successful reply must contain at least
                // one row.
                UserBean.Ds bean = userBean.getDs().get(0);
                String user_name = bean.get读者姓名();
                String user_avatar = bean.get照片();
                String user_id = bean.getID();
                // The phone number and password are stored exactly as typed; LivenessActivity and
                // MineAddrEditActivity read user_id and user_password back to send with their own
                // requests.
                SpUtil.saveUserMsg(this, "user_tel", mUserTel);
                SpUtil.saveUserMsg(this, "user_password", mPassword);
                SpUtil.saveUserMsg(this, "user_id", user_id);
                SpUtil.saveUserMsg(this, "user_name", user_name);
                SpUtil.saveUserMsg(this, "user_avatar", user_avatar);
                SpUtil.saveUserMsg(this, "user_birth", bean.get出生日期());
                SpUtil.saveUserMsg(this, "user_sex", bean.get读者性别());
                SpUtil.saveUserMsg(this, "user_email", bean.get电子邮件());
                SpUtil.saveUserMsg(this, "user_addr", bean.get联系地址());
                SpUtil.saveUserMsg(this, "user_id_card", bean.get身份证号());
                SpUtil.saveUserMsg(this, "user_company", bean.get单位());
                // Stored under "use_addr", a separate key from "user_addr" above; any reader has
                // to use this exact spelling.
                SpUtil.saveUserMsg(this, "use_addr", bean.getUseAddress());
                SpUtil.saveUserMsg(this, "user_state", bean.get读者状态());
                SpUtil.saveUserMsg(this, "user_type", bean.get读者类型());
                SpUtil.saveUserMsg(this, "user_point", bean.getIntegral());

                // This is the score LivenessActivity shows as soon as it opens.
                SpUtil.saveUserMsg(this, "user_liveness",
                        bean.getActivity());
                System.out.println("登录积分" + bean.getIntegral()+"-活跃-"+bean.getActivity());
                // 传入intent的key，在上一个页面获取从哪里来，来了在返回时返回到跳转的地方
                switch (String.valueOf(getIntent().getStringExtra("to_login"))) {
                    case "from_mine":
                        mIntent = new Intent();
                        mIntent.putExtra("login_user_name", user_name);
                        mIntent.putExtra("login_user_avatar", user_avatar);
                        System.out.println("login--" + user_name
                                + "  ava--" + user_avatar);
                        // Result code 111 tells the calling screen to read the name and avatar
                        // extras set above.
                        setResult(111, mIntent);
                        break;
                    case "from_search":
                        // Coming from search, a successful login goes straight on to
                        // AddApplyActivity instead of returning a result.
                        mIntent = new Intent(this, AddApplyActivity.class);
                        // 向AddApplyActivity传递标志，以便返回
                        mIntent.putExtra("flag", "yes");
                        // 向AddApplyActivity传递来源标志
                        mIntent.putExtra("where", "search");
                        startActivity(mIntent);
                        break;
                }
                // Every successful login closes this screen after whichever caller-specific step
                // ran.
                finish();
                break;
        }
    }

    private void initEvents() {
        mRegisterBtn.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mAuthBtn.setOnClickListener(this);
        mForgotTv.setOnClickListener(this);
        mShowCB.setOnCheckedChangeListener(this);
    }

    private void saveInfo() {
    }

    public void titleLeft(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_register_btn:
                mIntent = new Intent(this, RegisterActivity.class);
                // Request code 1 is the only one onActivityResult acts on; the forgot-password
                // result, code 2, is ignored.
                startActivityForResult(mIntent, 1);
                break;
            case R.id.login_btn:
                mUserTel = mTelEdt.getText().toString();
                mPassword = mPasswordEdt.getText().toString();
                // A blank phone number or password stops here with a toast, and nothing is sent.
                if (TextUtils.isEmpty(mUserTel) || TextUtils.isEmpty(mPassword)) {
                    ToastUtil.shortToast(this, "请将信息填写完整!");
                    break;
                }
                requestLogin();
                break;
            case R.id.login_auth_btn:
                // 获取验证码
                requestAuthCode();
                break;
            case R.id.login_forgot_tv:
                mIntent = new Intent(this, FindPwdActivity.class);
                startActivityForResult(mIntent, 2);
                break;

            default:
                break;
        }
    }

    /**
     * 关于intent的requestCode和resultCode这里做一下说明：
     * 每个需要startForResult的activity都会有一个独一无二的requestCode，
     * 以区别是哪个Activity返回的数据。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled and any other result codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 在注册页面完成注册之后自动登录,请求登录接口
                    List<NameValuePair> registerPair = new ArrayList<>();
                    registerPair.add(new BasicNameValuePair("ve", "a1d"));
                    // The register screen must return the extras "user_tel" and "user_pwd"; they
                    // also set mUserTel and mPassword, which the 290 handler then saves.
                    mUserTel = data.getExtras().getString("user_tel");
                    mPassword = data.getExtras().getString("user_pwd");
                    Log.d(TAG, "返回的值--" + mUserTel);
                    registerPair.add(new BasicNameValuePair("name", mUserTel));
                    registerPair.add(new BasicNameValuePair("pwd", mPassword));
                    // Same endpoint and code as requestLogin, so the reply goes through the same
                    // success handling and caller return.
                    request(290, BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=DLJC", registerPair);
                    break;
                default:
                    break;
            }
        }
    }

    private void initView() {
        mShowCB = (CheckBox) findViewById(R.id.login_show_password_cb);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mForgotTv = (TextView) findViewById(R.id.login_forgot_tv);
        mRegisterBtn = (Button) findViewById(R.id.login_register_btn);
        mLoginBtn = (Button) findViewById(R.id.login_btn);

        mTelEdt = (EditText) findViewById(R.id.login_tel_edt);
        mPasswordEdt = (EditText) findViewById(R.id.login_password_edt);
        mAuthEdt = (EditText) findViewById(R.id.login_auth_code_edt);
        mAuthBtn = (ImageButton) findViewById(R.id.login_auth_btn);
    }

    /**
     * 试用于显示密码功能
     *
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        if (isChecked) {
            //如果选中，显示密码
            mPasswordEdt.setTransformationMethod(
                    HideReturnsTransformationMethod
                            .getInstance());
        } else {
            //否则隐藏密码
            mPasswordEdt.setTransformationMethod(
                    PasswordTransformationMethod
                            .getInstance());
        }
    }

}
