/*
 * Shows a grid of books of one kind, chosen by the launching intent, fetched from the server ten
 * at a time, and opens a book in EbookDetailActivity on tap. onCreate calls initView before
 * initData because initData writes into the request parameters and the grid that initView creates.
 * requestMoreInfo loads the first page and builds the adapter. Each later pull calls getMoreInfo
 * to append the next page, while GetDataTask ends the pull animation after a fixed pause. The
 * fields page and mBookBeans are shared by both requests: page grows only after a full page of
 * ten, and a shorter page switches pulling off.
 */
package com.norvalia.ebook;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.norvalia.adapter.HomeGridViewAdapter;
import com.norvalia.bean.HomeBooksBean;
import com.norvalia.tools.FormatUtil;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 *首页热销、新书列表、热推等+多，查看更多书籍信息
 */

public class HomeMoreActivity extends Activity {

    private PullToRefreshGridView mRefreshGv;
    private FinalHttp mHttp;
    /**
     * Shared by both requests: initView puts "ve", initData adds "lx", and each request overwrites
     * "page" before posting.
     */
    private AjaxParams mParams;
    private String mWhichMore;
    private TextView mTitleName;
    private HomeGridViewAdapter mAdapter;
    /**
     * Items the grid shows; requestMoreInfo replaces this list and builds a new adapter on it,
     * while getMoreInfo adds to it and then notifies mAdapter.
     */
    private List<HomeBooksBean> mBookBeans=new ArrayList<>();
    private HomeBooksBean mBookBean;
    /**
     * Size of the latest response, compared with 10 to decide whether another page may exist.
     */
    private  int mBooksNum;
    private  String mRefreshTime;
    private  ILoadingLayout mLabel;
    /**
     * Next page to request, starting at 1; it rises by one after each response of exactly ten
     * books.
     */
    private int page=1;
    /**
     * Holds only the latest appended page; its items are copied one by one into mBookBeans.
     */
    private List<HomeBooksBean> mMoreBooks=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_home_more);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title);
        initView();
        initData();
    }

    //下拉刷新
    private void toRefresh() {
        mRefreshGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                //模拟延时刷新
                getMoreInfo();
                new GetDataTask().execute();
            }
        });
    }



    private void initData() {
        mTitleName.setText(getIntent().getStringExtra("home_title_name"));
        mWhichMore=getIntent().getStringExtra("home_more");
        mParams.put("lx", mWhichMore);//推荐、最新、热销的更多书籍
        // Current time from FormatUtil, shown as the last-updated text in the pull header.
        mRefreshTime=FormatUtil.getNowTime(this);
        mLabel=mRefreshGv.getLoadingLayoutProxy();
        mLabel.setLastUpdatedLabel(mRefreshTime);
        mLabel.setPullLabel("加载更多");
        mLabel.setRefreshingLabel("已经在拼命加载啦");
        mLabel.setReleaseLabel("可以放手了...");
        mRefreshGv.setOnItemClickListener(listener);
        // Runs last, after the labels, the click listener and the "lx" parameter are in place.
        requestMoreInfo();
    }

    private void initAdapter(List<HomeBooksBean> beans) {
            mAdapter=new HomeGridViewAdapter(this,beans,this);
            mRefreshGv.setAdapter(mAdapter);
    }

    private AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent=new Intent(HomeMoreActivity.this,EbookDetailActivity.class);
            // Reads the book from the adapter the grid shows, so the tapped position matches the
            // displayed item.
            HomeBooksBean booksBean= (HomeBooksBean) parent.getAdapter().getItem(position);
            intent.putExtra("book_id",booksBean.getBook_id());
            startActivity(intent);
        }
    };

    //下拉刷新监听事件
    private PullToRefreshBase.OnRefreshListener refreshListener=new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
                getMoreInfo();
                new GetDataTask().execute();
        }
    };

    //滑到最后事件
    private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener=new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // Disabling the mode stops further pulls; the toast appears each time the last item
            // comes into view.
            mRefreshGv.setMode(PullToRefreshBase.Mode.DISABLED);
            ToastUtil.shortToast(HomeMoreActivity.this,"啥啥都没有了");
        }
    };

    /**
     * Waits a fixed 2 s off the UI thread, then redraws the grid and ends the refresh animation.
     * The wait is not tied to the response of getMoreInfo, which redraws the grid itself.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Call onRefreshComplete when the list has been refreshed.
            mAdapter.notifyDataSetChanged();
            // Clears the header's refreshing state so the grid can be pulled again.
            mRefreshGv.onRefreshComplete();
        }
    }

    //滑动到底部加载更多信息
    private  void getMoreInfo(){
        // Example: the first page returned ten books, so page is 2 and this pull asks for page 2;
        // ten more books make it 3.
        mParams.put("page", page + "");
        mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=Lx&strWhere=&filedOrder=&price=&Top=10",
                mParams, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        mMoreBooks = JsonUtil.parserHomeBooksInfo(s);
                        // A null result from the parser counts as zero books, so nothing is
                        // appended and the else branch stops further loading.
                        if (mMoreBooks == null) mMoreBooks = new ArrayList<HomeBooksBean>();
                        System.out.println("getMore:page="+page+"   more---"+s);
                        mBooksNum = mMoreBooks.size();
                            for (int k = 0; k < mBooksNum; k++) {
                                mBookBean = mMoreBooks.get(k);
                                mBookBeans.add(mBookBean);
                            }
                        // Exactly ten means the server may hold more; fewer means the list has
                        // reached its end.
                        if (mBooksNum == 10) {
                            page++;
                            System.out.println("getMore--num-"+mBooksNum);
                        } else {
                            // After a short page loading is off, as after a short first page.
                            mRefreshGv.setOnLastItemVisibleListener(lastItemVisibleListener);
                            mRefreshGv.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        mAdapter.notifyDataSetChanged();


                    }
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }



    private void requestMoreInfo() {
        mParams.put("page", page + "");
        mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=Lx&strWhere=&filedOrder=&price=&Top=10",
                mParams, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // Replaces the list rather than appending, since this request starts the
                        // grid off.
                        mBookBeans = JsonUtil.parserHomeBooksInfo(s);
                        if (mBookBeans == null) mBookBeans = new ArrayList<HomeBooksBean>();
                        System.out.println("刷新更多---"+page+"=="+s);
                        // Built before the size check so mAdapter exists even for an empty result,
                        // which the later notify calls rely on.
                        initAdapter(mBookBeans);
                        mBooksNum = mBookBeans.size();
                        if (mBooksNum == 10) {
                            page++;
                            // Pulling to load more is wired up only when the first page was full;
                            // otherwise the else branch disables pulling.
                            mRefreshGv.setOnRefreshListener(refreshListener);
                        } else {
                            mRefreshGv.setOnLastItemVisibleListener(lastItemVisibleListener);
                            mRefreshGv.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                        System.out.println("经典书籍---"+mBooksNum+"  page:"+page);
                    }



                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg){
                        super.onFailure(t, errorNo, strMsg);
                        // Shows the toast only when the failure carries a Throwable.
                        if(t!=null){
                            ToastUtil.shortToast(getApplicationContext(),"请求失败");
                        }
                    }
                });
    }

    private void initView() {
        mRefreshGv= (PullToRefreshGridView) findViewById(R.id.home_more_gr);
        mTitleName= (TextView) findViewById(R.id.title_name);
        mHttp=new FinalHttp();
        mParams=new AjaxParams();
        // Sent unchanged with every request, because both requests reuse this one params object.
        mParams.put("ve","a1d");
    }

    /**
     * Closes the screen; a public method taking a View is the form an android:onClick attribute in
     * a layout needs.
     */
    public void titleLeft(View v){
        finish();
    }

}
