/*
 * Opens a comment list screen for the book whose id arrives in the intent extra book_id and asks
 * the server for its first page of comments. initView must run before initData, because initData
 * sets the title through the view it found. type=GCS and top=10 are fixed in the query string,
 * while ve, page, bookid and the rating values go in the POST body. The reply is parsed with Gson
 * into CommentsBean.
 */
package com.norvalia.ebook;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvalia.bean.CommentsBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CommentsActivity extends Activity {
    private TextView mTitleName;
    private FinalHttp mHttp;
    private AjaxParams mAjaxParams;
    private Gson mGson;
    private int page = 1;
    private String book_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_comments_list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        initView();
        initData();
    }
    private void requestComments() {
        mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GCS&top=10", mAjaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println("0000000000--" + s);
                CommentsBean bean = mGson.fromJson(s, CommentsBean.class);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
    private void initData() {
        mTitleName.setText("评论列表");
        book_id = getIntent().getStringExtra("book_id");
        mGson = new Gson();
        mHttp = new FinalHttp();
        mAjaxParams = new AjaxParams();
        mAjaxParams.put("ve", "a1d");
        // page starts at 1 and is sent as a string.
        mAjaxParams.put("page", "" + page);
        mAjaxParams.put("bookid", book_id);
        // Sends all five rating values joined by underscores.
        mAjaxParams.put("pj", "1_2_3_4_5");
        requestComments();
    }

    private void initView() {
        mTitleName = (TextView) findViewById(R.id.title_name);
    }

    public void titleLeft(View v) {
        finish();
    }
}
