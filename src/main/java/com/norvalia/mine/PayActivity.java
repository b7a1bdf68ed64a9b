/*
 * Shows the order number, fee and reader type passed in by the opening intent, and pays them
 * through the Alipay SDK when the pay button is tapped. payNow builds the order string and calls
 * PayTask.pay on a new thread. The result comes back as a message to mHandler on the main thread,
 * which reads resultStatus; on success it stores the paid reader type ID and closes the screen.
 */
package com.norvalia.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norvalia.ebook.R;
import com.norvalia.tools.SpUtil;

/**
 * 支付宝支付界面，由 ZhiFuBaoActivity 打开
 */
public class PayActivity extends Activity {
    private static final int SDK_PAY_FLAG = 1;
    private TextView mTitleName, mOrderTv, mFeeTv, mTypeTv;
    private String order, fee, lxname, lxid;                                                            //订单号 应付费用 类型名称 类型ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_pay);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        order = getIntent().getStringExtra("order");
        fee = getIntent().getStringExtra("fee");
        lxname = getIntent().getStringExtra("lxname");
        lxid = getIntent().getStringExtra("lxid");
        initView();
    }

    private void initView() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("支付宝支付");
        mOrderTv = (TextView) findViewById(R.id.pay_order_tv);
        mFeeTv = (TextView) findViewById(R.id.pay_fee_tv);
        mTypeTv = (TextView) findViewById(R.id.pay_type_tv);
        mOrderTv.setText(order);
        // The fee is shown with ".00 RMB" appended, so an extra of "30" reads "30.00 RMB".
        mFeeTv.setText(fee + ".00 RMB");
        mTypeTv.setText(lxname);
    }

    //支付按钮
    public void payNow(View v) {
        // With order "A1", type name "Basic" and fee "30", this gives
        // out_trade_no="A1"&subject="Basic"&total_fee="30".
        final String orderInfo = "out_trade_no=\"" + order + "\"&subject=\"" + lxname
                + "\"&total_fee=\"" + fee + "\"";
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(PayActivity.this);
                String result = payTask.pay(orderInfo, true);
                Message msg = mHandler.obtainMessage(SDK_PAY_FLAG, result);
                mHandler.sendMessage(msg);
            }
        };
        // PayTask.pay blocks until the payment flow ends, so it runs on its own thread and only
        // the handler touches the UI.
        new Thread(payRunnable).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can show toasts and finish the activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                // Only a status of 9000 counts as success here. A null result, or one without a
                // resultStatus part, falls through to the failure toast.
                if (TextUtils.equals(resultStatus((String) msg.obj), "9000")) {
                    // The reader type ID is saved under user_type only after a successful payment.
                    SpUtil.saveUserMsg(PayActivity.this, "user_type", lxid);
                    Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    //从 "resultStatus={9000};memo={...};result={...}" 中取出 resultStatus
    private String resultStatus(String result) {
        if (result == null) {
            return null;
        }
        // For "resultStatus={9000};memo={};result={}" the first part matches, and the text between
        // its braces, 9000, is returned. If no part matches, the method returns null.
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                return part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
        return null;
    }

    public void titleLeft(View v) {
        finish();
    }
}
