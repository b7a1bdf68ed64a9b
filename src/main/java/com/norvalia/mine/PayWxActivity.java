/*
 * Starts a WeChat app payment as soon as the activity is created, without setting any layout.
 * onCreate builds the API handle and request parameters, then checks the installed app's supported
 * API level. If that level is high enough, it shows a toast and fetches payment data over HTTP
 * GET, and parserWxPayInfo turns the reply into a PayReq that is handed to the app. Otherwise only
 * a toast asking for the latest WeChat version is shown.
 */
package com.norvalia.mine;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.norvalia.tools.ToastUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付
 */
public class PayWxActivity extends Activity {


    private IWXAPI api;
    private String TAG = "PayWxActivity微信支付";
    private FinalHttp mHttp;
    private AjaxParams mParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        checkSupportedPay();
    }

    private void initData() {
        // The same app id string is written into req.appId below, so changing one means changing
        // both.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        mHttp = new FinalHttp();
        mParams = new AjaxParams();
        mParams.put("ve", "a1d");
    }

    private void getOrderInfo() {
        // Only the ve parameter is sent. A successful reply goes straight to parserWxPayInfo, and
        // a failure is only logged.
        mHttp.get("http://wxpay.weixin.qq.com/pub_v2/app/app_pay.php?plat=android", mParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d(TAG, s);
                parserWxPayInfo(s);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.d(TAG, strMsg);
            }
        });
    }

    private void parserWxPayInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A reply without a retcode key is treated as payment data; a reply that has one is
            // treated as an error, and its retmsg is logged.
            if (jsonObject != null && !jsonObject.has("retcode")) {
                PayReq req = new PayReq();
                req.appId = "YOUR_WX_APP_ID";
                req.partnerId = "YOUR_PARTNER_ID";
                req.prepayId = jsonObject.getString("prepayid");
                req.nonceStr = jsonObject.getString("noncestr");
                req.timeStamp = jsonObject.getString("timestamp");
                req.packageValue = jsonObject.getString("package");
                req.sign = jsonObject.getString("sign");
                req.extData = "app data";
                // Hands the request to the installed app; nothing in this class handles the
                // payment result.
                api.sendReq(req);
            } else {
                Log.d("PAY_GET", "返回错误" + jsonObject.getString("retmsg"));
            }
        } catch (JSONException e) {
            // Malformed JSON, or a missing field such as prepayid or retmsg, ends here with only a
            // stack trace and no message to the user.
            e.printStackTrace();
        }
    }

    private void wxPay() {
        ToastUtil.longToast(this, "获取订单中...");
        getOrderInfo();
    }

    private void checkSupportedPay() {
        // Payment goes ahead only if the supported API level reported by the installed app is at
        // least this fixed threshold.
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        Log.d(TAG, String.valueOf(isPaySupported));
        if (isPaySupported) {
            wxPay();
        } else {
            ToastUtil.longToast(this, "请安装最新版本的微信");
        }
    }
}
