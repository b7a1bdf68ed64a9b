/*
 * Shows a paged list of announcements from the server and opens NewsDetailActivity for a tapped
 * one. onCreate sets up the custom title and views, then initData creates the HTTP client, parser
 * and fixed parameters and loads page 1 through requestAnnounceInfos. That load builds the adapter
 * and makes this activity the item click listener. A full page of 10 attaches the pull-from-end
 * listener, whose getMore appends the next page into announceBeans. A short page turns pulling off
 * and attaches the end-of-list toast. The page counter, parameters and list are shared by all
 * loads.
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
import com.norvalia.adapter.AnnounceAdapter;
import com.norvalia.bean.AnnounceBean;
import com.norvalia.news.NewsDetailActivity;
import com.norvalia.tools.ToastUtil;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AnnouncementActivity extends Activity implements AdapterView.OnItemClickListener
{

	private static final String TAG = "AnnouncementActivity";
	private TextView mTitleName;
	private TextView mNoMoreTv;
	private TextView mNoInfoTv;
	private PullToRefreshListView mListView;
	private Intent mIntent;
	private AnnounceBean mAnnounceBeans;
	private FinalHttp mHttp;
	private AjaxParams mParams;
	private Gson mGson;
	private AnnounceAdapter mAdapter;
	/**
	 * List given to the adapter on the first load; getMore appends every later page into it.
	 */
	private List<AnnounceBean.Ds> announceBeans;
	private AnnounceBean.Ds mAnnounceBean;
	/**
	 * Next page to request. It starts at 1 and moves forward only after a response with exactly 10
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The tapped item is kept in a field and replaced on each click; a new Intent is built for
		// every tap.
		mAnnounceBean = (AnnounceBean.Ds) parent.getAdapter().getItem(position);
		Log.d(TAG, mAnnounceBean.getID());
		mIntent = new Intent(this, NewsDetailActivity.class);
		// from_where tells NewsDetailActivity which screen launched it. The other extras pass the
		// item's date, title, read count and id under the news_* keys.
		mIntent.putExtra("from_where", "announce_act");
		mIntent.putExtra("news_date", mAnnounceBean.get日期());
		mIntent.putExtra("news_title", mAnnounceBean.get标题());
		mIntent.putExtra("news_browse_times", mAnnounceBean.get阅读次数());
		mIntent.putExtra("news_id", mAnnounceBean.getID());
		startActivity(mIntent);
	}

	private void initData()
	{
		mTitleName.setText("公告");

		// Pulling starts enabled from the list end only; the first response decides whether it
		// stays on.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mHttp = new FinalHttp();
		mParams = new AjaxParams();
		mGson = new Gson();
		mParams.put("ve", "a1d");
		requestAnnounceInfos();
	}

	private void requestAnnounceInfos()
	{
		// The query asks for 10 rows per page (TOP=10), the size tested below to decide whether
		// more pages may follow.
		mParams.put("page", "" + page);
		mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=WZGG&TOP=10", mParams, new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess(String s)
			{
				super.onSuccess(s);
				Log.d(TAG, s);
				mAnnounceBeans = mGson.fromJson(s, AnnounceBean.class);

				announceBeans = mAnnounceBeans.getDs();
				Log.d(TAG, "" + String.valueOf(announceBeans));
				int announceSize = announceBeans.size();
				System.out.println("msginf--size-num:" + announceSize);

				// An empty first page only shows the empty-state text; no adapter, click handler
				// or listener is set.
				if (announceSize > 0)
				{
					// Example: page 1 returns 10 items, so page becomes 2 and the refresh listener
					// is attached; the next pull requests page 2.
					mAdapter = new AnnounceAdapter(AnnouncementActivity.this, announceBeans, "announcement");
					mListView.setAdapter(mAdapter);
					mListView.setOnItemClickListener(AnnouncementActivity.this);
					// a full page of 10 means more pages may follow
					if (announceSize == 10)
					{
						page++;
						mListView.setOnRefreshListener(refreshListener);
					} else
					{
						mListView.setOnLastItemVisibleListener(lastItemVisibleListener);
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
						System.out.println("lslllslsllslslsslslsll");
					}

				} else
				{
					mNoInfoTv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				// Only the library's default handling runs on failure; the list stays blank and no
				// empty-state text is shown.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Runs only from refreshListener, which is attached after a full first page, so announceBeans
	 * and mAdapter already exist here.
	 */
	private void getMore()
	{
		mParams.put("page", "" + page);
		mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=WZGG&TOP=10", mParams, new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess(String s)
			{
				super.onSuccess(s);
				mAnnounceBeans = mGson.fromJson(s, AnnounceBean.class);
				int size = mAnnounceBeans.getDs().size();
				for (int i = 0; i < size; i++)
				{
					AnnounceBean.Ds bean = mAnnounceBeans.getDs().get(i);
					// Example: page 3 returns 7 items, the list grows from 20 to 27, and because 7
					// is short, paging ends.
					announceBeans.add(bean);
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

	/**
	 * Attached only after a short page, so the toast appears each time the last row comes into
	 * view once paging has ended.
	 */
	PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener()
	{

		@Override
		public void onLastItemVisible()
		{
			ToastUtil.shortToast(AnnouncementActivity.this, "已经到最后了");
		}
	};

	private void initView()
	{
		mTitleName = (TextView) findViewById(R.id.title_name);
		mNoInfoTv = (TextView) findViewById(R.id.msg_nothing_tv);
		mNoMoreTv = (TextView) findViewById(R.id.msg_nomore_tv);
		mListView = (PullToRefreshListView) findViewById(R.id.msg_lv);
	}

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
				// Runs off the UI thread. A reply that arrives after these 2 seconds is shown by
				// getMore's own notifyDataSetChanged.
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
			mAdapter.notifyDataSetChanged();

			// onPostExecute runs on the UI thread, where the pull-to-refresh state can be ended.
			mListView.onRefreshComplete();
		}
	}
}
