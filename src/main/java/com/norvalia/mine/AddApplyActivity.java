/*
 * Collects ISBN, author, title and publisher for a reservation request and posts them with the
 * stored user id and password to the SQJYADD endpoint. A where extra of book_detail prefills the
 * four fields, and the flag extra decides what happens once the server reports success. initView
 * must run before initData, which writes into the edit texts. The request parameters live in one
 * shared AjaxParams object that every submit fills again.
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
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 申请预约页面
 */
public class AddApplyActivity extends Activity {
    private TextView mTitleName;
    private EditText mIsbnEdt, mBookEdt, mWriterEdt, mPublishEdt;
    //四个参数分别表示 isbn,作者,书名,出版社
    private String mIsbn, mWriter, mBook, mPublish;
    private FinalHttp mHttp;
    private final String TAG = "AddApplyActivity";
    /**
     * Built once in initData and reused by every submitApply call, so the credentials put there
     * stay and the book fields are added again on each submit.
     */
    private AjaxParams mAddParams;
    /**
     * Null means the plain form; book_detail means the four fields arrive prefilled from intent
     * extras.
     */
    private String where;
    /**
     * Null sends RESULT_OK back to the caller on success, while yes opens MyApplyForActivity
     * instead.
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_apply_books);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

        initView();
        // Must follow initView because the book_detail branch writes into the edit texts.
        initData();
    }

    private void initData() {
        mTitleName.setText("申请预约");
        mHttp = new FinalHttp();
        mAddParams = new AjaxParams();
        where = getIntent().getStringExtra("where");
        flag = getIntent().getStringExtra("flag");
        if (where == null) { //正常预约页面
            mAddParams.put("ve", "a1d");
            mAddParams.put("userid", SpUtil.getUserMsg(AddApplyActivity.this,
                    "user_id"));
            mAddParams.put("pwd", SpUtil.getUserMsg(AddApplyActivity.this,
                    "user_password"));
        } else if (where.equals("book_detail")) { //来自书籍详情页面
            mIsbnEdt.setText(getIntent().getStringExtra("isbn"));
            mBookEdt.setText(getIntent().getStringExtra("name"));
            mPublishEdt.setText(getIntent().getStringExtra("publish"));
            mWriterEdt.setText(getIntent().getStringExtra("writer"));
        }
        // These credential fields are put for every value of where, so each request carries the
        // stored user id and password.
        mAddParams.put("ve", "a1d");
        mAddParams.put("userid", SpUtil.getUserMsg(AddApplyActivity.this,
                "user_id"));
        mAddParams.put("pwd", SpUtil.getUserMsg(AddApplyActivity.this,
                "user_password"));
    }

    private void initView() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mIsbnEdt = (EditText) findViewById(R.id.apply_isbn_edt);
        mPublishEdt = (EditText) findViewById(R.id.apply_publish_edt);
        mWriterEdt = (EditText) findViewById(R.id.apply_writer_edt);
        mBookEdt = (EditText) findViewById(R.id.apply_name_edt);
    }

    /**
     * 提交预约申请
     *
     * @param view
     */
    public void submitApply(View view) {
        mIsbn = mIsbnEdt.getText().toString();
        mWriter = mWriterEdt.getText().toString();
        mPublish = mPublishEdt.getText().toString();
        mBook = mBookEdt.getText().toString();
        System.out.println("--i--null--" + mIsbn
                + mWriter + mPublish + mBook);
        // The fields are put before the check below, so an incomplete form still leaves them in
        // the shared params even though nothing is sent.
        mAddParams.put("isbn", mIsbn);
        mAddParams.put("zuozhe", mWriter);
        mAddParams.put("chubanshe", mPublish);
        mAddParams.put("shuming", mBook);
        // 不记录密码
        Log.d(TAG, "params:isbn=" + mIsbn + ",zuozhe=" + mWriter
                + ",chubanshe=" + mPublish + ",shuming=" + mBook);
        // All four must be non-empty; TextUtils.isEmpty counts only null or zero length, so a
        // field holding only spaces passes.
        if (!TextUtils.isEmpty(mIsbn) && !TextUtils.isEmpty(mWriter)
                && !TextUtils.isEmpty(mPublish) && !TextUtils.isEmpty(mBook))
            mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=SQJYADD", mAddParams,
                    new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            Log.d(TAG, "申请结果---" + s);
                            // JsonUtil turns the reply into a message that is toasted whatever it
                            // says; only the exact text 操作成功 counts as success.
                            String result = JsonUtil.parserResult(s);
                            ToastUtil.shortToast(AddApplyActivity.this, result);
                            boolean equals = result.equals("操作成功");
                            // With no flag the caller gets RESULT_OK and this screen closes; with
                            // flag yes the application list opens first; any other flag or result
                            // keeps this screen open.
                            if (flag == null & equals) {
                                setResult(RESULT_OK);
                                AddApplyActivity.this.finish();
                            } else if ("yes".equals(flag) & result.equals("操作成功")) {
                                Intent intent = new Intent(AddApplyActivity.this,
                                        MyApplyForActivity.class);
                                AddApplyActivity.this.startActivity(intent);
                                AddApplyActivity.this.finish();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                        }
                    });
        else {
            ToastUtil.shortToast(this, "请将内容填写完整");
        }
    }

    /**
     * Closing here sets no result, so a caller waiting for one gets RESULT_CANCELED.
     */
    public void titleLeft(View view) {
        this.finish();
    }
}
