// Stand-in for the Alipay SDK's PayTask. Alipay (a payment service) is not part of this build, so it
// behaves as on a device without Alipay: no account, and no payment ever succeeds.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public boolean checkAccountIfExist() {
        return false;
    }

    /** Answers a result whose resultStatus is not success (6001: not paid). */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={未安装支付宝，未支付};result={}";
    }
}
