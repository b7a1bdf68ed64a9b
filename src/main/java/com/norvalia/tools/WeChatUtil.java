/*
 * Wraps a WeChat SDK handle: regToWx creates the IWXAPI for APP_ID and registers that ID with the
 * WeChat client, and iwxapi stays null until it runs.
 */
package com.norvalia.tools;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatUtil {
	private static String TAG = "WeChatUtil";
	private IWXAPI iwxapi; // 微信分享所用到的IWXAPI对象
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";  //填应用AppID

	private void regToWx(Context context) {
		
		iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, true);
		iwxapi.registerApp(APP_ID);
	}

	private void sendReq() {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
	}
}
