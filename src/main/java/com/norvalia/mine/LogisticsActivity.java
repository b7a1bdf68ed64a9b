/*
 * Displays one shipment's logistics details, which the calling screen passes in. onCreate looks up
 * the text views, then uses Gson to parse the JSON string in the "logistics_info" extra into
 * LogisticsBean. It copies the company, courier, phone, address and tracking number into the
 * views. No network call is made here.
 */
package com.norvalia.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvalia.bean.LogisticsBean;
import com.norvalia.ebook.R;

import java.util.List;

public class LogisticsActivity extends Activity {
    private TextView mTitleName;
    private TextView mLogisticsCompanyTv;
    private TextView mCourierTv;
    private TextView mAddrTv;
    private TextView mTelTv;
    private TextView mAWBNOTv;
    private String mLogisticsInfo;
    private Gson mGson;
    private LogisticsBean mLogisticsBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_logistics);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        // initView must run first because initData writes straight into the views.
        initView();
        initData();
    }

    private void initData() {
        mTitleName.setText("物流信息");
        mGson = new Gson();
        mLogisticsInfo = getIntent().getStringExtra("logistics_info");
        mLogisticsBeans = mGson.fromJson(mLogisticsInfo, LogisticsBean.class);
        List<LogisticsBean.Ds> logisticsBean = mLogisticsBeans.getDs();
        // Each row overwrites the same five views, so with several rows only the last one is
        // shown, and an empty list leaves them blank.
        for (int i = 0; i < logisticsBean.size(); i++) {
            LogisticsBean.Ds bean = logisticsBean.get(i);
            mLogisticsCompanyTv.setText(bean.getLogisticsCompany());
            mCourierTv.setText(bean.getCourierName());
            mTelTv.setText(bean.getCourierPhone());
            mAddrTv.setText(bean.getAddress());
            mAWBNOTv.setText(bean.getTrackingNumber());
        }
    }

    private void initView() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mLogisticsCompanyTv = (TextView) findViewById(R.id.logistics_company_tv);
        mCourierTv = (TextView) findViewById(R.id.logistics_courier_tv);
        mTelTv = (TextView) findViewById(R.id.logistics_tel_tv);
        mAddrTv = (TextView) findViewById(R.id.logistics_addr_tv);
        mAWBNOTv = (TextView) findViewById(R.id.logistics_awb_no_tv);
    }

    public void titleLeft(View view) {
        finish();
    }
}
