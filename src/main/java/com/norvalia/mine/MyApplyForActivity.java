/*
 * Lists the user's book requests with paging and reloads them after a new request is added.
 * initData builds the credential parameters, and requestApplys fetches page 1. The reply size
 * decides paging: a full page of 10 advances page and attaches the pull listener, a shorter page
 * turns pulling off and attaches an end-of-list toast, and an empty reply shows a placeholder.
 * Each pull runs getMore, which appends the next page to mApplyBeans, and also starts GetDataTask,
 * which closes the refresh spinner after a fixed delay. A successful return from AddApplyActivity
 * clears the list and starts again from page 1.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvalia.adapter.ApplyAdapter;
import com.norvalia.bean.ApplyBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyApplyForActivity extends Activity {
	private final String TAG = "MyApplyForActivity";
	private FinalHttp mHttp;
	private AjaxParams mParams;
	private Gson mGson;
	private ApplyBean mApplyBean;
	private List<ApplyBean.Ds> mApplyBeans;
	private Intent mIntent;
	private ApplyAdapter mApplyAdapter;
	// 头部view
	private TextView mTitleName;
	private TextView mNothingTv;
	private Button mAddBtn;
	private PullToRefreshListView mApplyLv;
	// 取数页数
	private int page = 1;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mApplyLv.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.fragment_search_books);
		// 自定义头部
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		initView();
		initData();
	}

	private void initData() {
		// Pulling from the end is enabled before the first reply; requestApplys turns it off
		// unless page 1 returns 10 rows.
		mApplyLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mHttp = new FinalHttp();
		mGson = new Gson();
		mParams = new AjaxParams();
		mParams.put("ve", "a1d");
		mParams.put("userid", SpUtil.getUserMsg(this, "user_id"));
		mParams.put("pwd", SpUtil.getUserMsg(this, "user_password"));
		requestApplys(); // 请求集合
	}

	/**
	 * Always requests page 1 and builds a new adapter around the returned list, so it serves both
	 * the first load and a reload.
	 */
	private void requestApplys() {
		mParams.put("page", "1");
		mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=SQJY", mParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d(TAG, "记录：" + t);
				mApplyBean = mGson.fromJson(t, ApplyBean.class);
				mApplyBeans = mApplyBean.getDs();
				int num = mApplyBeans.size();
				Log.d(TAG, "记录num" + num);
				if (num > 0) {
					mApplyAdapter = new ApplyAdapter(MyApplyForActivity.this,
							mApplyBeans);
					mApplyLv.setAdapter(mApplyAdapter);
					// 10 acts as the page size. For example, 7 rows means there is no further
					// page, while 10 rows moves page to 2 and enables loading more.
					if (num < 10) {
						mApplyLv.setOnLastItemVisibleListener(lastItemVisibleListener);
						mApplyLv.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						page++;
						mApplyLv.setOnRefreshListener(refreshListener);
					}
				} else {
					// The placeholder text view is built in code and given to the list as its
					// empty view, and pulling is turned off.
					TextView textView = new TextView(MyApplyForActivity.this);
					textView.setTextColor(Color.BLACK);
					textView.setTextSize(18);
					textView.setGravity(Gravity.CENTER);
					textView.setText("没有申请任何书籍");
					mApplyLv.setEmptyView(textView);
					mApplyLv.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});

	}

	private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			ToastUtil.shortToast(MyApplyForActivity.this, "没有更多数据");
		}

	};
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// Both start together. getMore's reply may arrive before or after the task ends, and
			// the spinner closes after the 2 s delay either way.
			getMore();
			new GetDataTask().execute();
		}
	};

	/**
	 * Sends the current page, for example 2 after a full first page, then appends the returned
	 * rows to mApplyBeans and notifies the adapter. A full reply of 10 advances page again, for
	 * example to 3; a shorter one ends paging by turning pulling off and attaching the end-of-list
	 * toast. It relies on requestApplys having set mApplyBeans and mApplyAdapter, which holds
	 * because the refresh listener is attached only after a full first page.
	 */
	private void getMore() {
		mParams.put("page", page + "");
		Log.d(TAG, "更多--" + page);
		mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=SQJY", mParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.d(TAG, "记录more：" + t);
				mApplyBean = mGson.fromJson(t, ApplyBean.class);
				int num = mApplyBean.getDs().size();
				for (int i = 0; i < num; i++) {
					ApplyBean.Ds bean = mApplyBean.getDs().get(i);
					mApplyBeans.add(bean);
				}
				mApplyAdapter.notifyDataSetChanged();
				if (num == 10) {
					page++;
				} else {
					mApplyLv.setMode(PullToRefreshBase.Mode.DISABLED);
					mApplyLv.setOnLastItemVisibleListener(lastItemVisibleListener);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	/**
	 * Sleeps 2000 ms on a background thread, then on the UI thread refreshes the adapter and calls
	 * onRefreshComplete to hide the pull spinner; an interrupt just ends the wait early.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mApplyAdapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			mApplyLv.onRefreshComplete();
		}

	}

	private void initView() {
		// 头部view
		mTitleName = (TextView) findViewById(R.id.title_name);
		mNothingTv = (TextView) findViewById(R.id.msg_nothing_tv);
		mAddBtn = (Button) findViewById(R.id.title_add_btn);
		mApplyLv = (PullToRefreshListView) findViewById(R.id.search_books_lv);
		mTitleName.setText("我的预约书单");
		// Shows the title's add button; this screen opens the add screen through addMore.
		mAddBtn.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a RESULT_OK return, such as from the add screen, removeAll with the list itself
		// empties it and the adapter is notified. page then goes back to 1 before the reload.
		if (resultCode == RESULT_OK) {
			if (mApplyBeans != null) {
				mApplyBeans.removeAll(mApplyBeans);
			}
			if (mApplyAdapter != null) {
				mApplyAdapter.notifyDataSetChanged();
			}
			page = 1;
			requestApplys();
		}
	}

	public void addMore(View view) {
		mIntent = new Intent(this, AddApplyActivity.class);
		// Request code 1; the reply is handled in onActivityResult.
		startActivityForResult(mIntent, 1);
	}

	public void titleLeft(View view) {
		finish();
	}

}
