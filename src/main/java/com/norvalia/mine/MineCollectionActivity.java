/*
 * Shows the signed-in user's book collection in a pull-to-refresh grid, ten entries per page.
 * iniView builds the shared request parameters from stored credentials with page 1 and calls
 * requestCollection. When a full page comes back, requestCollection installs the adapter, advances
 * page and enables pulling from the end. Each pull then runs getMoreInfo, which appends the next
 * page to collectionlist, alongside GetDataTask, which closes the refresh indicator after a pause.
 * A short page stops paging and turns reaching the end into a "no more" toast, and tapping an item
 * opens that book's detail screen.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.norvalia.adapter.MineCollectionGridViewAdapter;
import com.norvalia.bean.OrderBean;
import com.norvalia.ebook.EbookDetailActivity;
import com.norvalia.ebook.R;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MineCollectionActivity extends Activity implements View.OnClickListener {
	private ImageButton title_menu_btn, title_msg_btn;
	private TextView title_mine_edit;
	private PullToRefreshGridView collectionview;
	MineCollectionGridViewAdapter adapter;
	private OrderBean bean;
	private View mNothingView;
	/**
	 * Backing list for the grid adapter; it is replaced on the first load and appended to by later
	 * pages.
	 */
	private List<OrderBean> collectionlist = new ArrayList<OrderBean>();
	private List<OrderBean> morelist = new ArrayList<OrderBean>();
	FinalHttp fh;
	AjaxParams par;
	/**
	 * Next page number to request; it starts at 1 and is bumped only after a page returns exactly
	 * ten items, so a failed or short load leaves it unchanged.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_collection);
		iniView();
		iniEvent();
	}

	/**
	 * Loads the first page using par, which must already hold page 1 from iniView; the top=10 in
	 * the URL is why a size of 10 is read as a full page.
	 */
	public void requestCollection() {
		fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GCOL&top=10", par,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						System.out.println("--sucesss--" + s);
						collectionlist = JsonUtil.parserBookCollection(s);
						int size = collectionlist.size();
						System.out.println("--sucesss-size-" + size);
						if (size > 0) {
							adapter = new MineCollectionGridViewAdapter(
									MineCollectionActivity.this, collectionlist,
									MineCollectionActivity.this);
							collectionview.setAdapter(adapter);
							// Ten items, e.g. a full page 1, make page 2 and let a pull trigger
							// getMoreInfo; fewer than ten means this was the only page, so pulling
							// is turned off.
							if(collectionlist.size()==10){
								page++;
								collectionview.setOnRefreshListener(refreshListener);
							}else{
								collectionview.setOnLastItemVisibleListener(lastItemVisibleListener);
								collectionview.setMode(PullToRefreshBase.Mode.DISABLED);
							}
						} else {
							// An empty result shows the placeholder view and disables pulling, and
							// no adapter is set on the grid.
							mNothingView.setVisibility(View.VISIBLE);
							collectionview.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A failure is only logged, and the grid stays without an adapter.
						System.out.println("--requestCollection--faild--" + t);
					}
				});
	}

	/**
	 * Rebuilds the adapter over the current collectionlist and attaches it to the grid.
	 */
	private void setAdapter() {
		adapter = new MineCollectionGridViewAdapter(MineCollectionActivity.this,
				collectionlist, this);
		System.out.println("--success--set");
		collectionview.setAdapter(adapter);
	}

	private void iniEvent() {
		title_menu_btn.setOnClickListener(this);
		collectionview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked item is read back from the grid's adapter, and its book id is passed
				// on as a string extra.
				OrderBean bean = (OrderBean) parent.getAdapter().getItem(
						position);
				Intent intent = new Intent(MineCollectionActivity.this,
						EbookDetailActivity.class);
				intent.putExtra("book_id", "" + bean.getBookid());
				System.out.print("--intentid--" + bean.getBookid());
				startActivity(intent);

			}
		});
	}

	private void iniView() {
		title_menu_btn = (ImageButton) findViewById(R.id.title_menu_btn);
		title_msg_btn = (ImageButton) findViewById(R.id.title_msg_btn);
		title_mine_edit = (TextView) findViewById(R.id.title_mine_btn);
		title_menu_btn.setBackgroundResource(R.mipmap.icon_back);
		title_msg_btn.setVisibility(View.GONE);
		title_mine_edit.setText("我的收藏");

		mNothingView = findViewById(R.id.search_no_content_viwe);

		collectionview = (PullToRefreshGridView) findViewById(R.id.collection_gridview);
		collectionview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		fh = new FinalHttp();
		par = new AjaxParams();
		par.put("ve", "a1d");
		par.put("userid", SpUtil.getUserMsg(this, "user_id"));
		par.put("pwd", SpUtil.getUserMsg(this, "user_password"));
		par.put("page", "" + page);
		requestCollection();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_menu_btn:
			finish();
			break;

		default:
			break;
		}
	}

	public void getMoreInfo() {
		// Overwrites the page entry in the shared par so this request asks for the page counted up
		// by the previous success.
		par.put("page", "" + page);
		fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GCOL&top=10", par,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						System.out.println("--more--sucesss--" + s);
						morelist = JsonUtil.parserBookCollection(s);
						// Each new bean is appended to collectionlist, the list the adapter was
						// created with, before the adapter is told to redraw.
						for (int i = 0; i < morelist.size(); i++) {
							
							bean = morelist.get(i);
							collectionlist.add(bean);
						}
						adapter.notifyDataSetChanged();
						// a full page means there may be more to load
						int size = morelist.size();
						if (size == 10) {
							page++;
						} else {
							// A short page stops further pulls, and from then on reaching the end
							// answers with a toast.
							collectionview.setMode(PullToRefreshBase.Mode.DISABLED);
							collectionview.setOnLastItemVisibleListener(lastItemVisibleListener);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// The failure branch does not advance page, so the next pull asks for the
						// same page again.
						System.out.println("--requestCollection--faild--" + t);
					}
				});
	}
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// The request and the delay task run side by side. GetDataTask closes the indicator
			// after its sleep, not when getMoreInfo's response arrives.
			getMoreInfo();
			new GetDataTask().execute();
		}
	};
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after the two-second pause, redrawing the grid and ending
			// the pull-to-refresh state.
			adapter.notifyDataSetChanged();
			collectionview.onRefreshComplete();
		}
	}							
	private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// Shown whenever the last grid item scrolls into view after paging has ended.
			ToastUtil.shortToast(MineCollectionActivity.this, "没有更多了！");
		}
	};
}
