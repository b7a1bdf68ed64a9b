/*
 * Shows the user's points screen: the stored point total, a grid of point rules and a list of
 * point history entries. onCreate sets up a custom title bar and binds the views. initData then
 * shows the cached total and starts two POST requests that share one AjaxParams object. pointRule
 * is given the params before userid and pwd are added to them for myPoint. Each reply builds a
 * fresh adapter for its own view, so the two requests may finish in either order.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvalia.adapter.PointAdapter;
import com.norvalia.adapter.PointGvAdapter;
import com.norvalia.bean.PointBean;
import com.norvalia.bean.PointRuleBean;
import com.norvalia.bean.RulesBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;
import com.norvalia.view.ScrollViewWithListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PointActivity extends Activity {
    private ScrollViewWithListView mListView;
    private TextView mTitleName;
    private final String TAG = "PointActivity";
    private List<PointBean> mPointBeans = new ArrayList<>();
    private List<PointRuleBean> mRuleBeans = new ArrayList<>();
    private PointAdapter mPointAdapter;
    private AjaxParams mAjaxParams;
    private FinalHttp mFinalHttp;
    private Gson mGson;
    private RulesBean mRulesBean;
    private TextView mPointTv;
    private GridView mRuleGv;
    private PointGvAdapter mRuleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and setFeatureInt after it, or the
        // custom title layout is not applied.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_point);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        // initView must run first, because initData writes text into the views it looks up.
        initView();
        initData();
    }

    private void initData() {
        mTitleName.setText("我的积分");
        // The total comes from stored user data, not from the server, and neither reply updates
        // this text.
        mPointTv.setText(SpUtil.getUserMsg(this, "user_point"));
        mFinalHttp = new FinalHttp();
        mAjaxParams = new AjaxParams();
        mGson = new Gson();
        mAjaxParams.put("ve", "a1d");
        //积分规则
        pointRule(mAjaxParams);
        //我的积分
        mAjaxParams.put("userid",SpUtil.getUserMsg(this,"user_id"));
        mAjaxParams.put("pwd",SpUtil.getUserMsg(this,"user_password"));
        myPoint();
    }

    /**
     * 我的积分明细
     */
    public void myPoint() {
        // Replaces the whole history list with the parsed reply and binds a new adapter, so a
        // second call redraws the list rather than appending to it.
        mFinalHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=MYJF", mAjaxParams, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d(TAG, "我的积分--" + s);
                mPointBeans = JsonUtil.parserPoint(s);
                mPointAdapter = new PointAdapter(mPointBeans, PointActivity.this);
                mListView.setAdapter(mPointAdapter);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed request is passed to the superclass only, so the list stays empty and
                // the user gets no message.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 积分规则
     */
    public void pointRule(AjaxParams params) {
        mFinalHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=JFGZ", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d(TAG, "我的积分规则--" + s);
                // The reply is parsed with Gson into RulesBean, and its Ds entries become the grid
                // items.
                mRulesBean = mGson.fromJson(s, RulesBean.class);
                List<RulesBean.Ds> rulesBean = mRulesBean.getDs();
                Log.d(TAG, "规则数--" + rulesBean.size());
                mRuleAdapter = new PointGvAdapter(PointActivity.this, rulesBean);
                mRuleGv.setAdapter(mRuleAdapter);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    private void initView() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mListView = (ScrollViewWithListView) findViewById(R.id.point_lv);
        mPointTv = (TextView) findViewById(R.id.point_liveness_tv);
        mRuleGv = (GridView) findViewById(R.id.point_gv);
    }

    /**
     * Public with a single View parameter, which lets a layout name it as a click handler; it
     * closes the screen.
     */
    public void titleLeft(View v) {
        finish();
    }
}
