/*
 * Shows the signed-in user's messages in a list and marks a tapped message as read. Loading is a
 * chain of callbacks. initData reads the stored user id and password, and requestNewMsgNum asks
 * the server for the unread count. Only a count above zero leads getAllMsgInfo to fetch the list;
 * otherwise a no-message label appears. The list callback prepares the read-request parameters and
 * the dialog views before it attaches the item click listener, so a tap can rely on both, and the
 * dialog opens only after the server confirms the read.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvalia.adapter.MsgAdapter;
import com.norvalia.bean.MsgBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 消息管理
 * */
public class MsgManagerActivity extends Activity {

	private final String TAG = "MsgManagerActivity";
	private PullToRefreshListView mListView;
	private TextView mNoMsgTv;
	private AjaxParams mParams;
	private FinalHttp mHttp;
	/**
	 * Item last tapped; set in the click listener before the read request is sent.
	 */
	private MsgBean.Ds mMsgBean;
	private MsgBean mMsgBeans;
	private MsgAdapter mAdapter;
	private Gson mGson;
	private String mMsgNum;
	// 头部view
	private TextView mTitleName;
	/**
	 * Page index sent with the list request; it stays 0 here, so only the first page (top=10 in
	 * the URL) is fetched.
	 */
	private int page = 0;
	private String mUserId;
	private String mUserPwd;
	private LayoutInflater mInflater;
	// 提示框
	private Dialog msgDialog;
	private View hintLayout;
	private TextView hintContentTv;
	private TextView hintTitleTv;
	private Button hintSureBtn;

	/**
	 * Parameters for the read request. They are created in the list callback, so this is null
	 * until the list has loaded, and the click listener that uses it is attached only after that.
	 */
	private AjaxParams mReadedParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, and setFeatureInt after it, for the
		// custom title layout to take effect.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_msg_lv);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		// initView must come first because the network callbacks started from initData write to
		// mListView and mNoMsgTv.
		initView();
		initData();
	}

	/**
	 * Posts the GMSG request with the credentials plus the page. On success it builds a new
	 * adapter from the returned list and sets it on the list view.
	 */
	private void getAllMsgInfo(AjaxParams p) {
		p.put("page", page + "");
		mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GMSG&top=10", p, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d(TAG, "all_msg--" + t);
				// Gson maps the whole reply into MsgBean, and its Ds list becomes the adapter's
				// data.
				mMsgBeans = mGson.fromJson(t, MsgBean.class);
				List<MsgBean.Ds> allMsg = mMsgBeans.getDs();
				mAdapter = new MsgAdapter(MsgManagerActivity.this, allMsg);
				mListView.setAdapter(mAdapter);

				// 已读接口
				mReadedParams = new AjaxParams();
				// Built here rather than in initData so it exists before the click listener below
				// is attached; it carries the same three credential fields as mParams.
				mReadedParams.put("ve", "a1d");
				mReadedParams.put("userid", mUserId);
				mReadedParams.put("pwd", mUserPwd);
				// 自定义提示框
				initDialog();
				// 设置监听事件
				mListView.setOnItemClickListener(itemClickListener);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	/**
	 * Inflates the dialog's custom layout and keeps its title, content and confirm views so the
	 * click listener can fill them before showing. The AlertDialog is created empty and gets this
	 * layout only when shown.
	 */
	private void initDialog() {
		mInflater = LayoutInflater.from(this);
		hintLayout = mInflater.inflate(R.layout.custom_dialog, null);
		hintContentTv = (TextView) hintLayout
				.findViewById(R.id.custom_dialog_hint_content_tv);
		hintTitleTv = (TextView) hintLayout
				.findViewById(R.id.custom_dialog_title_tv);
		hintSureBtn = (Button) hintLayout
				.findViewById(R.id.custom_dialog_confirm_btn);
		msgDialog = new AlertDialog.Builder(this).create();
	}

	/**
	 * Posts the HASMSG request and branches on the parsed count. For example, a reply parsed to
	 * "3" starts the list load, while "0" shows the empty label. The parsed string must be an
	 * integer, since it goes straight into Integer.parseInt.
	 */
	private void requestNewMsgNum(AjaxParams p) {
		mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=HASMSG", p, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				mMsgNum = JsonUtil.parserResult(t);
				System.out.println("未读消息数：" + t + "  -" + mMsgNum);
				if (Integer.parseInt(mMsgNum) > 0) {
					getAllMsgInfo(mParams);
				} else {
					mNoMsgTv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	private void initData() {
		mUserId = SpUtil.getUserMsg(this, "user_id");
		mUserPwd = SpUtil.getUserMsg(this, "user_password");
		Log.d(TAG, "id " + mUserId);
		mHttp = new FinalHttp();
		mParams = new AjaxParams();
		mGson = new Gson();
		mParams.put("ve", "a1d");
		mParams.put("userid", mUserId);
		mParams.put("pwd", mUserPwd);
		requestNewMsgNum(mParams);
	}

	private void initView() {
		// 头部view
		mTitleName = (TextView) findViewById(R.id.title_name);
		mNoMsgTv = (TextView) findViewById(R.id.msg_nothing_tv);
		mListView = (PullToRefreshListView) findViewById(R.id.msg_lv);
		// Pull-to-refresh is off, so the list shows only what the first load returned.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mTitleName.setText("消息管理");
	}

	public void titleLeft(View view) {
		finish();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Copies the tapped item's title and body into the dialog before the read request, so
			// the dialog already holds this message when the server's answer arrives.
			mMsgBean = (MsgBean.Ds) parent.getAdapter().getItem(position);
			final String msgId = mMsgBean.getID();
			hintTitleTv.setText(mMsgBean.getTitle());
			hintContentTv.setText(mMsgBean.getCounts());
			requestReaded(msgId);
		}
	};

	/**
	 * 阅读该消息
	 * 
	 * @param msgId
	 */
	private void requestReaded(String msgId) {
		// Adds this message's id to the read parameters, which already carry the credentials.
		mReadedParams.put("msgid", msgId);
		System.out.println("站内信msgid--" + msgId);
		mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=SREAD", mReadedParams, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d(TAG, "已读返回：" + t);
				String result = JsonUtil.parserResult(t);
				// Only this exact success text opens the dialog; any other parsed result shows a
				// failure toast.
				if (result.equals("操作成功")) {
					msgDialog.show();
					// The content view is set after show() because an AlertDialog built with
					// create() installs its own layout when first shown, which would replace a
					// view set earlier.
					msgDialog.getWindow().setContentView(hintLayout);
					// The confirm listener is set again on each successful read, and pressing the
					// button closes the dialog.
					hintSureBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mAdapter.setmListener(new MsgAdapter.CallBackItemListener() {

								@Override
								public void callBackItem(int postion,
										List<MsgBean.Ds> msgBeans) {
								}
							});
							msgDialog.dismiss();
						}
					});
				} else {
					ToastUtil.shortToast(MsgManagerActivity.this, "操作失败");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

}
