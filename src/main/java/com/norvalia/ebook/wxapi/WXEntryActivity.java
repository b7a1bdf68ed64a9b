/*
 * Receives callbacks from the WeChat SDK. On creation it fetches the shared IWXAPI from
 * MyApplication, registers the app id, passes the launching Intent to handleIntent with this
 * activity as handler, and then starts PayWxActivity. onNewIntent replaces the stored Intent and
 * hands the new one to the same handler, so an instance that is reused still gets its callback.
 * onReq and onResp only report what arrived as toasts; onResp maps the response error code to a
 * string resource.
 */
package com.norvalia.ebook.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.norvalia.ebook.MyApplication;
import com.norvalia.ebook.R;
import com.norvalia.mine.PayWxActivity;
import com.norvalia.tools.ToastUtil;

/**
 * 支付success - 0 cancel - -2
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private String TAG=WXEntryActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		// handleIntent dispatches to onReq or onResp on this object, so initData must already have
		// set api.
		api.handleIntent(getIntent(), this);
		Intent intent=new Intent(WXEntryActivity.this,PayWxActivity.class);
		startActivity(intent);


	}

	private void initData() {
		api = MyApplication.getApi();
            api.registerApp("YOUR_WX_APP_ID");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent in step with the latest delivery.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		ToastUtil.shortToast(this,"openid="+req.openId);

		switch (req.getType()) {
		case 6: // 由微信启动
			Toast.makeText(this, "Launch From Weixin从微信推出", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		ToastUtil.shortToast(this,"openid"+resp.openId);

		// 1: 授权登录的响应
		if (resp.getType() == 1) {
			// The cast relies on type 1 responses being SendAuth.Resp instances.
			ToastUtil.shortToast(this,"code = "+((SendAuth.Resp)resp).code);
		}

		// Ends up as a string resource id: for example ERR_USER_CANCEL selects errcode_cancel, and
		// any code not listed falls through to errcode_unknown.
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		ToastUtil.shortToast(this,getString(result));
	}


}
