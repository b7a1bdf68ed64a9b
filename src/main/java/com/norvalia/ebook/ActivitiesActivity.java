/*
 * Shows a paged list of activities fetched from the server and opens a detail screen for a tapped
 * item. onCreate sets up the custom title and views, then initData creates the HTTP client, JSON
 * parser and fixed parameters and loads page 1 through getActivitiesInfo, which builds the adapter
 * and the click handling. A full page of 10 items attaches the pull-from-end listener, whose
 * getMore appends the next page into actsBeans. A short page turns pulling off and attaches the
 * end-of-list toast. The page counter, the request parameters and the list are shared by the first
 * load and every later one.
 */
package com.norvalia.ebook;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvalia.adapter.ActivitiesAdapter;
import com.norvalia.bean.ActivitiesBean;
import com.norvalia.tools.ToastUtil;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ActivitiesActivity extends Activity
{

	private static final String TAG = "ActivitiesActivity";
	private TextView mTitleName;
	private PullToRefreshListView mListView;
	private FinalHttp mHttp;
	private AjaxParams mParams;
	private Gson mGson;
	private ActivitiesBean mActsBeans;
	private TextView mNoMoreTv;
	private TextView mNoInfoTv;
	private ActivitiesAdapter mAdapter;
	private Intent mIntent;
	/**
	 * List handed to the adapter on the first load; getMore appends each later page into it before
	 * notifying the adapter.
	 */
	private List<ActivitiesBean.Ds> actsBeans;
	/**
	 * Next page to request. It starts at 1 and moves forward only when a response holds exactly 10
	 * items.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_msg_lv);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		initView();
		initData();
	}

	private void initEvents()
	{
		// One Intent is reused for every tap, and each click sets the same three extras again, so
		// no value from an earlier tap is left over.
		mIntent = new Intent(this, ActivitiesDetailActivity.class);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ActivitiesBean.Ds activitiesBean = (ActivitiesBean.Ds) parent.getAdapter().getItem(position);
				mIntent.putExtra("act_detail_id", activitiesBean.getID());
				mIntent.putExtra("act_detail_title", activitiesBean.getTiele());
				String startDate = activitiesBean.getHdksdate();
				String endDate = activitiesBean.getHdjsdate();
				// The detail screen shows the period as one line: a start A and an end B become
				// "A~B".
				mIntent.putExtra("act_detail_date", startDate + "~" + endDate);
				startActivity(mIntent);
			}
		});
	}

	private void getActivitiesInfo()
	{
		// The query asks for 10 rows per page (TOP=10), which is the size the callback tests to
		// decide whether more pages may follow.
		mParams.put("page", "" + page);
		mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=hdls&TOP=10", mParams, new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess(String s)
			{
				super.onSuccess(s);

				Log.d(TAG, s);
				mActsBeans = mGson.fromJson(s, ActivitiesBean.class);
				actsBeans = mActsBeans.getDs();
				int actsNum = actsBeans.size();
				Log.d(TAG, "size--" + actsNum);
				// An empty first page only shows the empty-state text; no adapter, click handler
				// or listener is set.
				if (actsNum > 0)
				{
					// Example: page 1 returns 10 items, so page becomes 2 and the refresh listener
					// is attached; a later pull then requests page 2.
					mAdapter = new ActivitiesAdapter(ActivitiesActivity.this, actsBeans, ActivitiesActivity.this);
					mListView.setAdapter(mAdapter);
					initEvents();
					// a full page of 10 means more pages may follow
					if (actsNum == 10)
					{
						page++;
						mListView.setOnRefreshListener(refreshListener);
					} else
					{
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
						mListView.setOnLastItemVisibleListener(lastItemVisibleListener);
					}
				} else
				{
					mNoInfoTv.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				super.onFailure(t, errorNo, strMsg);
				// A failed first load is only logged. The list stays blank and the empty-state
				// text is not shown.
				Log.d(TAG, t.toString());
			}
		});
	}

	PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener()
	{

		@Override
		public void onLastItemVisible()
		{
			ToastUtil.shortToast(ActivitiesActivity.this, "已经是最后了");
		}
	};
	PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener()
	{
		@Override
		public void onRefresh(PullToRefreshBase refreshView)
		{
			// The request's callback redraws the list; GetDataTask ends the refresh after a fixed
			// 2-second wait.
			getMore();
			new GetDataTask().execute();
		}
	};

	/**
	 * Runs only from refreshListener, which is attached after a full first page, so actsBeans and
	 * mAdapter already exist here.
	 */
	private void getMore()
	{
		mParams.put("page", "" + page);
		mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=hdls&TOP=10", mParams, new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess(String s)
			{
				super.onSuccess(s);
				mActsBeans = mGson.fromJson(s, ActivitiesBean.class);
				int size = mActsBeans.getDs().size();
				for (int i = 0; i < size; i++)
				{
					ActivitiesBean.Ds bean = mActsBeans.getDs().get(i);
					// Example: page 2 returns 4 items, the list grows from 10 to 14, and because 4
					// is short, paging ends.
					actsBeans.add(bean);
				}
				// A short page is the last one: pulling is turned off and the end-of-list toast is
				// attached.
				if (size == 10)
				{
					page++;
				} else
				{
					mListView.setOnLastItemVisibleListener(lastItemVisibleListener);
					mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				// On failure page is not advanced, so the next pull asks for the same page again;
				// GetDataTask still ends the refresh.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void initData()
	{
		mTitleName.setText("活动");

		// Pulling starts enabled from the list end only; the first response decides whether it
		// stays on.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mHttp = new FinalHttp();
		mParams = new AjaxParams();
		mGson = new Gson();
		mParams.put("ve", "a1d");

		getActivitiesInfo();
	}

	private void initView()
	{
		mTitleName = (TextView) findViewById(R.id.title_name);
		mListView = (PullToRefreshListView) findViewById(R.id.msg_lv);
		mNoInfoTv = (TextView) findViewById(R.id.msg_nothing_tv);
		mNoMoreTv = (TextView) findViewById(R.id.msg_nomore_tv);
	}

	/**
	 * Public handler that takes a View, the form Android uses for click handlers named in layouts;
	 * it closes the screen.
	 */
	public void titleLeft(View view)
	{
		finish();
	}

	private class GetDataTask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// Runs off the UI thread. A reply that arrives later than these 2 seconds is shown
				// by getMore's own notifyDataSetChanged.
				Thread.sleep(2000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			// onPostExecute runs on the UI thread, where the adapter can be notified and the
			// pull-to-refresh state ended.
			mAdapter.notifyDataSetChanged();

			mListView.onRefreshComplete();
		}
	}
}
