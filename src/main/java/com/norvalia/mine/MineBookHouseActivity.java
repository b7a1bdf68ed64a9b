/*
 * Lists the user's orders of type 4_5 from the zyorder endpoint in a pull-to-refresh list, five at
 * a time. onCreate binds the views and builds the shared request parameters with page 1, then
 * requestBookHouse loads the first page. A full page of five advances page and arms pull-from-end
 * loading; a short page disables pulling and shows a toast once the last row is visible, and an
 * empty reply shows the empty view. Each pull calls requestMoreInfo, which appends into packBeans
 * and notifies adapter, while GetDataTask ends the refresh spinner after two seconds. Tapping a
 * row opens EbookDetailActivity for the first order in that group.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvalia.adapter.PBHListAdapter;
import com.norvalia.bean.Order2Bean;
import com.norvalia.bean.OrderBean;
import com.norvalia.ebook.EbookDetailActivity;
import com.norvalia.ebook.R;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MineBookHouseActivity extends Activity implements View.OnClickListener {
	private ImageButton title_menu_btn, title_msg_btn;
	private TextView title_mine_edit;
	private PullToRefreshListView bookhouselistview;
	/**
	 * Shared by every paging request; only the "page" value changes between calls.
	 */
	AjaxParams params;
	private List<OrderBean> mOrderBeans = new ArrayList<OrderBean>();
	private OrderBean bean;
	List<OrderBean> newlist = new ArrayList<OrderBean>();
	private Order2Bean mpackBean;
	/**
	 * List from the first reply, handed to adapter; later pages are appended to it.
	 */
	List<Order2Bean.Ds> packBeans;
	PBHListAdapter adapter;
	PBHListAdapter myBookhouseListviewAdapter;
	FinalHttp client;
	/**
	 * Number of the next page to request. Trace: first load returns 5 rows, so page becomes 2; a
	 * pull sends page 2 and gets 5 more, so page becomes 3; a pull then gets 3 rows, so pulling is
	 * disabled.
	 */
	int page = 1;
	private View mNothingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_bookhouse);
		iniView();
		iniEvent();
		requestBookHouse();
	}

	private void iniEvent() {
		title_menu_btn.setOnClickListener(this);
		bookhouselistview.setOnItemClickListener(listener);
	}

	private void requestBookHouse() {
		client.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=zyorder&ordertype=4_5&top=5", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						System.out.println("--书房订单--" + s);
						Gson gson = new Gson();
						mpackBean = gson.fromJson(s, Order2Bean.class);
						packBeans = mpackBean.getDs();
						if (packBeans.size() > 0) {
							adapter = new PBHListAdapter(MineBookHouseActivity.this, packBeans, MineBookHouseActivity.this);
							bookhouselistview.setAdapter(adapter);
							// Five equals top=5 in the URL, so a full page is taken to mean that
							// more rows may follow.
							if (packBeans.size() == 5) {
								page++;
								bookhouselistview.setOnRefreshListener(refreshListener);
							} else {
								// Fewer than five rows means this was the last page.
								bookhouselistview.setMode(PullToRefreshBase.Mode.DISABLED);
								bookhouselistview.setOnLastItemVisibleListener(lastItemVisibleListener);
							}
						} else {
							mNothingView.setVisibility(View.VISIBLE);
							bookhouselistview.setMode(PullToRefreshBase.Mode.DISABLED);
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.print("--faild--bookhouse--" + t);
					}

				});

	}

	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {

			requestMoreInfo();
			// The two-second task runs apart from the request; the spinner closes on its timer
			// even when the reply is still pending, and the reply's own notify redraws the rows
			// later.
			new GetDataTask().execute();
		}
	};

	private void setAdapter(List<Order2Bean.Ds> beans) {
		// Builds a second adapter field; the paging code and onActivityResult use adapter, not
		// this one.
		myBookhouseListviewAdapter = new PBHListAdapter(this, beans, this);
		bookhouselistview.setAdapter(myBookhouseListviewAdapter);
	}

	/** 加载更多数据 **/
	public void requestMoreInfo() {
		// The shared params now carry the page counter advanced by the last full reply.
		params.put("page", "" + page);
		client.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=zyorder&ordertype=4_5&top=5", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						System.out.println("--书房more订单--" + s);
						Gson gson = new Gson();
						mpackBean = gson.fromJson(s, Order2Bean.class);
						List<Order2Bean.Ds> newpackBeans = mpackBean.getDs();
						// New rows are added to the end of the list behind adapter, so earlier
						// rows keep their positions.
						for (int i = 0; i < newpackBeans.size(); i++) {
							Order2Bean.Ds bean = newpackBeans.get(i);
							packBeans.add(bean);
						}
						adapter.notifyDataSetChanged();

						// 本页满 5 条时还有下一页
						if (newpackBeans.size() == 5) {
							page++;
						} else {
							bookhouselistview.setMode(PullToRefreshBase.Mode.DISABLED);
							bookhouselistview.setOnLastItemVisibleListener(lastItemVisibleListener);
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});

	}

	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An interrupted sleep is only printed, and onPostExecute still runs.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			adapter.notifyDataSetChanged();
			// Required to hide the pull-to-refresh indicator; without it the list stays in
			// refreshing state.
			bookhouselistview.onRefreshComplete();
		}
	}

	private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// Only registered once a short page has been seen, so this toast appears after the
			// final page.
			ToastUtil.shortToast(MineBookHouseActivity.this, "没有更多订单了！");
		}
	};

	private void iniView() {
		title_menu_btn = (ImageButton) findViewById(R.id.title_menu_btn);
		title_msg_btn = (ImageButton) findViewById(R.id.title_msg_btn);
		title_mine_edit = (TextView) findViewById(R.id.title_mine_btn);
		title_menu_btn.setBackgroundResource(R.mipmap.icon_back);
		title_msg_btn.setVisibility(View.GONE);
		title_mine_edit.setText("我的书房");
		mNothingView = findViewById(R.id.search_no_content_viwe);

		bookhouselistview = (PullToRefreshListView) findViewById(R.id.bookhouse_listview);
		// Pulling at the bottom of the list is what triggers loading the next page.
		bookhouselistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		client = new FinalHttp();
		params = new AjaxParams();
		params.put("ve", "a1d");
		params.put("userid", SpUtil.getUserMsg(MineBookHouseActivity.this, "user_id"));
		params.put("pwd", SpUtil.getUserMsg(MineBookHouseActivity.this, "user_password"));
		// Starts at 1; requestMoreInfo overwrites it with the current page before each further
		// request.
		params.put("page", "" + page);
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(MineBookHouseActivity.this, EbookDetailActivity.class);
			// Each row groups orders; the book id comes from the first order in the group.
			intent.putExtra("book_id", ((Order2Bean.Ds) parent.getAdapter().getItem(position)).getOrders().get(0).getShuID());
			startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_menu_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a screen started with code 1818 returns RESULT_OK, the adapter removes an item and
		// the list is redrawn.
		if ((requestCode == 1818) && (resultCode == RESULT_OK)) {
			adapter.removeItem();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Posts the same order query without password or page and parses it with JsonUtil.perserOrder
	 * into mOrderBeans; a null result shows a toast.
	 */
	private void requestBook() {
		FinalHttp client = new FinalHttp();

		AjaxParams params = new AjaxParams();
		params.put("ve", "a1d");
		params.put("userid", SpUtil.getUserMsg(MineBookHouseActivity.this, "user_id"));
		client.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=zyorder&ordertype=4_5&top=5", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						mOrderBeans = JsonUtil.perserOrder(s);
						if (mOrderBeans != null) {
							for (int k = 0; k < mOrderBeans.size(); k++) {
								OrderBean bean = mOrderBeans.get(k);

							}

							System.out.print("--sucess--bookhouse--" + s);

						} else {
							Toast.makeText(MineBookHouseActivity.this, "网络不好,暂无数据", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.print("--faild--bookhouse--" + t);
					}

				});

	}

	/**
	 * 获取图片
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			myFileURL = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
			// 设置超时时间为6000毫秒
			conn.setConnectTimeout(6000);
			// 连接设置获得数据流
			conn.setDoInput(true);
			// 不使用缓存
			conn.setUseCaches(false);
			// 得到数据流
			InputStream is = conn.getInputStream();
			// 解析得到图片
			bitmap = BitmapFactory.decodeStream(is);
			// 关闭数据流
			is.close();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return bitmap;

	}

	// ----------------------------------------------取书房--------------------------------------------------

	public void getBookinfobyid() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		for (int t = 0; t < mOrderBeans.size(); t++) {
			bean = mOrderBeans.get(t);
			final int bookId = bean.getBookid();
			final int bookstate = bean.getBookstate();
			final String bookstarttime = bean.getStarttime();
			final String bookendtime = bean.getEndtime();
			final String bookshouhuodate = bean.getShouhuodate();
			final String bookorderid = bean.getOrderid();
			final String bookfee = bean.getUnitPrice();
			params.put("bookid", mOrderBeans.get(t).getBookid() + "");
			System.out.println("--id--" + mOrderBeans.get(t).getBookid());
			fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=getBookInfo", params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String s) {
					super.onSuccess(s);
					OrderBean ob = JsonUtil.parserBookInfo(s);
					System.out.println("--ob--" + ob);
					System.out.println("--json--" + s);
					ob.setBookid(bookId);
					ob.setBookstate(bookstate);
					ob.setStarttime(bookstarttime);
					ob.setEndtime(bookendtime);
					ob.setShouhuodate(bookshouhuodate);
					ob.setUnitPrice(bookfee);
					ob.setOrderid(bookorderid);
					newlist.add(ob);
					System.out.println("find ob name--sucess--" + ob.getBooktitle());

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					System.out.print("find book by bookid--faild--" + t);
					Toast.makeText(MineBookHouseActivity.this, "哎呀，网络出错了", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
