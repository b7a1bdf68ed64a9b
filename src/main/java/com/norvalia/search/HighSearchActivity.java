/*
 * Shows the results of an advanced book search built from filters in the starting intent, 10 rows
 * at a time. initView binds the views, and initData fills one shared AjaxParams with the filters
 * and calls getSearchResult for page 1. That request either fills the list or, when it is empty,
 * shows a notice and builds a dialog that offers to apply for the book, going to login first if
 * needed. A full page of 10 advances page and leaves pull-from-end on. Each pull runs getMoreInfo,
 * which appends to the same row list, while GetDataTask ends the pull animation. Tapping a row
 * opens EbookDetailActivity with that row's ID.
 */
package com.norvalia.search;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvalia.adapter.HighSearchAdapter;
import com.norvalia.bean.HighSearchBean;
import com.norvalia.ebook.EbookDetailActivity;
import com.norvalia.ebook.R;
import com.norvalia.mine.AddApplyActivity;
import com.norvalia.mine.LoginActivity;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;
import com.norvalia.view.CustomDialog;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The activity is its own row click listener, but it is only registered once rows arrive, in
 * setHighAdapter.
 */
public class HighSearchActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private PullToRefreshListView mSearchLv;
	private HighSearchAdapter mHighAdapter;
	private String mClassify;
	private AjaxParams mParams;
	private TextView mTitleName;
	private TextView mNoTv;
	private FinalHttp mHttp;
	private HighSearchBean mSearchBeans;
	private Gson mGson;
	/**
	 * Rows collected so far across pages; getMoreInfo appends to it, so it must already hold the
	 * first page's list before a pull can fire.
	 */
	private List<HighSearchBean.Ds> searchBeans;
	/**
	 * Next page number to request: it starts at 1 and moves on only after a page came back with
	 * exactly 10 rows.
	 */
	private int page = 1;
	private final String TAG = "HighSearchActivity";
	private TextView mClassifyTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView or Android throws; the custom
		// title layout is set after the content.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_high_search);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		// initView must run first because initData writes into the title views and starts the
		// request whose callback touches the list.
		initView();
		initData();
	}

	/**
	 * Sends the filters with the current page; the URL fixes top=10, which is why exactly 10 rows
	 * is taken as a full page below.
	 */
	private void getSearchResult() {
		mParams.put("page", "" + page);
		Log.d(TAG, "search_params:" + mParams);

		mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=SB&top=10", mParams,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						Log.d(TAG, "search_high:" + s);
						// Replaces the stored bean with this response; getDs must return a list,
						// as a null list would throw at size().
						mSearchBeans = mGson.fromJson(s, HighSearchBean.class);
						searchBeans = mSearchBeans.getDs();
						final int resultNum = searchBeans.size();
						Log.d(TAG, "search_high1:" + resultNum);
						// With no rows, no adapter is set, so the list has no rows and no click
						// listener.
						if (resultNum == 0) {
							mNoTv.setVisibility(View.VISIBLE);
							System.out.println("---isValue--");
							final CustomDialog dialog = new CustomDialog(
									HighSearchActivity.this,
									HighSearchActivity.this);
							dialog.setContent("要立即申请预约吗？");
							dialog.setTitle("提示");
							dialog.setPositiveBtn("确定",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The stored login flag must equal the string "1"; any
											// other value sends the user to LoginActivity tagged
											// from_search.
											if (SpUtil
													.getUserMsg(
															HighSearchActivity.this,
															"is_login")
													.equals("1")) {// 已登录
												Intent intent = new Intent(
														HighSearchActivity.this,
														AddApplyActivity.class);
												// These extras tell AddApplyActivity which screen
												// opened it.
												intent.putExtra("where",
														"book_detail");
												intent.putExtra("flag", "yes");
												startActivity(intent);
											} else {
												Intent intent = new Intent(
														HighSearchActivity.this,
														LoginActivity.class);
												intent.putExtra("to_login", "from_search");
												startActivity(intent);
											}

										}
									});

							dialog.setNegativeBtn("取消", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();

								}
							});

						} else {
							setHighAdapter(searchBeans);
						}

						// 设置上下拉刷新
						if (resultNum == 10) {
							// Example: 10 rows on page 1 makes page 2 and attaches the pull
							// listener; 7 rows leaves page at 1, adds the end toast and turns off
							// the pull-from-end mode set in initView.
							page++;
							mSearchLv.setOnRefreshListener(refreshListener);
						} else {
							mSearchLv
									.setOnLastItemVisibleListener(lastItemVisibleListener);
							mSearchLv.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);

					}

				});

	}

	/**
	 * Builds a new adapter over the given list on each call and registers row clicks with it.
	 */
	private void setHighAdapter(List<HighSearchBean.Ds> beans) {
		mHighAdapter = new HighSearchAdapter(this, beans);
		mSearchLv.setAdapter(mHighAdapter);
		mSearchLv.setOnItemClickListener(this);
	}

	/**
	 * 下拉刷新和上拉加载更多的监听
	 */
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

		// The next page is requested while GetDataTask runs a fixed delay. The list is redrawn when
		// the response arrives; the refresh header is hidden when the delay ends.
		@Override
		public void onRefresh(PullToRefreshBase refreshView) {

			getMoreInfo();
			new GetDataTask().execute();
		}
	};
	/**
	 * Handling messages from the Handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Any message turns pulling off; its what value is only printed.
			mSearchLv.setMode(PullToRefreshBase.Mode.DISABLED);
			System.out.println("more--sdfsdfsd-11111-" + msg.what);

		}
	};

	/**
	 * 加载更多数据
	 */
	private void getMoreInfo() {
		// Reuses the params object filled in initData, so the filters go out again; only the page
		// entry is set here.
		mParams.put("page", "" + page);
		System.out.println("lsslsslsslsl--" + mParams);

		mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=SB&top=10", mParams,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						System.out.println("more--sdfsdfsd---" + s);
						mSearchBeans = mGson.fromJson(s, HighSearchBean.class);
						int size = mSearchBeans.getDs().size();
						// New rows go after the existing ones, so rows already shown keep their
						// positions.
						for (int i = 0; i < size; i++) {
							searchBeans.add(mSearchBeans.getDs().get(i));

						}
						// Same page rule as the first request: 10 rows advances the page, fewer
						// attaches the end-of-list toast and turns pulling off.
						if (size == 10) {
							page++;
						} else {
							mSearchLv
									.setOnLastItemVisibleListener(lastItemVisibleListener);
							mSearchLv.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						Log.d("more--sdfsdfsd--num-", "" + size);
						// Redraws the list so the appended rows appear.
						mHighAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});

	}

	/**
	 * 到底监听
	 */
	private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// Shown each time the last row comes into view once a short page has ended the paging.
			ToastUtil.shortToast(HighSearchActivity.this, "没有更多了");
		}
	};

	/**
	 * 模拟加载数据
	 * 
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Waits 2000 ms off the UI thread; an interrupt only ends the wait early.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// 显示获得刷新数据
			mHighAdapter.notifyDataSetChanged();
			// Hides the pull indicator so that another pull can start.
			mSearchLv.onRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the row through the clicked view's adapter at that position and casts it to Ds;
		// its ID goes to the detail screen as book_id.
		HighSearchBean.Ds bean = (HighSearchBean.Ds) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, EbookDetailActivity.class);
		intent.putExtra("book_id", bean.getID());
		startActivity(intent);

	}

	private void initData() {
		mTitleName.setText("搜索结果");
		mHttp = new FinalHttp();
		mParams = new AjaxParams();
		mGson = new Gson();
		mClassify = getIntent().getStringExtra("search_classify");
		// The classify name is shown in quotes, e.g. X becomes "X"; a missing extra is
		// concatenated as "null".
		mClassifyTv.setText("\"" + mClassify + "\"");

		// Each filter is sent as read from the intent; getStringExtra gives null for an absent
		// extra.
		mParams.put("zuozhe", getIntent().getStringExtra("search_writer"));
		mParams.put("chubanname",
				getIntent().getStringExtra("search_publishing_house"));
		mParams.put("chubandt",
				getIntent().getStringExtra("search_publishing_date"));
		mParams.put("minprice", getIntent().getStringExtra("search_low_price"));
		mParams.put("maxprice",
				getIntent().getStringExtra("search_high_price"));
		// dflids always goes out empty, and only xflids carries the chosen classify id.
		mParams.put("dflids", "");
		mParams.put("xflids",
				getIntent().getStringExtra("search_classify_id"));
		getSearchResult();
	}

	private void initView() {
		mTitleName = (TextView) findViewById(R.id.title_name);
		mNoTv = (TextView) findViewById(R.id.msg_nothing_tv);
		mClassifyTv = (TextView) findViewById(R.id.high_search_classify_tv);

		mSearchLv = (PullToRefreshListView) findViewById(R.id.msg_lv);
		// Pulling starts enabled from the end; the first response turns it off if that page has
		// fewer than 10 rows.
		mSearchLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	/**
	 * Public and taking a View, the signature a layout onClick attribute needs; it closes the
	 * screen.
	 */
	public void titleLeft(View v) {
		this.finish();
	}

}
