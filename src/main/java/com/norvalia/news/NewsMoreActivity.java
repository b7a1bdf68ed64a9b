/*
 * Lists book reviews of the type given by the news_lx extra, ten per request, in a pull-to-refresh
 * list that loads the next page when pulled from the end. requestNewsInfo fetches page 1 and
 * builds the adapter. While each page comes back with exactly ten items, page advances and every
 * pull calls getMoreInfo to append the next page to the same list. A shorter page ends paging by
 * disabling pull and showing a "no more" toast once the last item is visible. mParams keeps top
 * and lx from initData, and only page is rewritten on each call.
 */
package com.norvalia.news;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvalia.adapter.NewsAdapter;
import com.norvalia.bean.NewsBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.ToastUtil;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class NewsMoreActivity extends Activity {
    private final String TAG = "NewsMoreActivity";
    private PullToRefreshListView mRefreshLv;
    private TextView mTitleName;
    private FinalHttp mHttp;
    private AjaxParams mParams;
    private Gson mGson;
    private NewsBean mNewsBeans;
    /**
     * Next page to request. It starts at 1 and only moves forward after a full page of ten.
     */
    private int page = 1;
    private NewsAdapter mAdapter;
    private List<NewsBean.Ds> newsBeans;
    private String mLx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.fragment_search_books);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        initView();

        initData();

    }

    private void requestNewsInfo() {
        mParams.put("page", "" + page);
        mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=READ", mParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println("news--more--"+s);
                mNewsBeans = mGson.fromJson(s, NewsBean.class);
                newsBeans = mNewsBeans.getDs();
                initAdapter(newsBeans);
                // Ten matches the "top" value sent in initData, so a full page means more may
                // exist and only then is the refresh listener attached. Example: 7 items on page 1
                // disables pulling at once.
                if (newsBeans.size()==10) {
                    page++;
                    mRefreshLv.setOnRefreshListener(refreshListener);
                } else {
                    mRefreshLv.setMode(PullToRefreshBase.Mode.DISABLED);
                    mRefreshLv.setOnLastItemVisibleListener(lastItemVisibleListener);
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    private void getMoreInfo() {
        mParams.put("page", "" + page);
        mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=READ", mParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d(TAG, "更多新闻--" + s);
                mNewsBeans = mGson.fromJson(s, NewsBean.class);
                List<NewsBean.Ds> beans = mNewsBeans.getDs();
                int size = beans.size();
                // Appends into newsBeans, the list handed to the adapter in initAdapter, before
                // notifying the adapter.
                for (int i = 0; i < size; i++) {
                    newsBeans.add(beans.get(i));
                }
                if (size == 10) {
                    page++;
                } else {
                    mRefreshLv.setMode(PullToRefreshBase.Mode.DISABLED);
                    mRefreshLv.setOnLastItemVisibleListener(lastItemVisibleListener);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    private void initAdapter(List<NewsBean.Ds> beans) {
        mAdapter = new NewsAdapter(NewsMoreActivity.this, beans, "news_more_activity");
        mRefreshLv.setAdapter(mAdapter);
    }

    private void initData() {
        mTitleName.setText("书评");
        mLx = getIntent().getStringExtra("news_lx");
        mHttp = new FinalHttp();
        mParams = new AjaxParams();
        mGson = new Gson();
        mParams.put("top", "10");
        mParams.put("lx", mLx);
        requestNewsInfo();
    }

    private void initView() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mRefreshLv = (PullToRefreshListView) findViewById(R.id.search_books_lv);
        // Pulling is allowed only from the list end, which is where paging happens.
        mRefreshLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }


    public void titleLeft(View v) {
        finish();
    }

    /**
     * Each pull starts the page request and, alongside it, a two-second wait that notifies the
     * adapter and ends the refresh spinner. The two are not linked, so the spinner stops on the
     * timer whether or not the page has arrived.
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        //实现下拉刷新、上拉刷新需要实现的方法
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            getMoreInfo();
            new GetDataTask().execute();
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("more--sdfsdfsd-11111-" + msg.what);
            mRefreshLv.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    };
    private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            ToastUtil.shortToast(NewsMoreActivity.this, "没有更多了");
        }
    };

    /**
     * Only sleeps for two seconds in the background. Its onPostExecute runs on the UI thread,
     * where it refreshes the list and calls onRefreshComplete.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(2000); //让线程睡2秒
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mAdapter.notifyDataSetChanged();
            // Call onRefreshComplete when the list has been refreshed.
            mRefreshLv.onRefreshComplete();  //PullToRefreshListView内置的刷新完成函数
        }
    }
}
