/*
 * Shows the news items posted by whatever the signed-in user follows, using a pull-to-refresh list
 * inside a window with a custom title. onCreate runs initView and then initData, which builds the
 * shared HTTP client, Gson and request parameters and starts getAllAttentionID. That request
 * returns the followed ids; when there are any, getNewsContent fetches their news and binds a
 * NewsAdapter to the list's inner ListView, and when there are none, a centred message replaces
 * the list and pulling is disabled. getAttention is a second loader that binds an AnnounceAdapter
 * and enables refreshing only when a full page of 10 arrives. The options menu toggles the list's
 * pull mode.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvalia.adapter.AnnounceAdapter;
import com.norvalia.adapter.NewsAdapter;
import com.norvalia.bean.AttentionBean;
import com.norvalia.bean.NewsBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/*
 * 我的关注界面
 */
public class MyAttentionActivity extends Activity {
    private PullToRefreshGridView mPullRefreshGridView;
    private GridView mGridView;
    private LinkedList<String> mListItems;
    private TextView mTitleName;
    private FinalHttp mHttp;
    private Gson mGson;
    private AttentionBean mAttentionBeans;
    private PullToRefreshListView mAttentionLv;
    private AnnounceAdapter mAdapter;                //公告适配器
    /**
     * Put into mParams as a string in initData, so changing this field later does not change the
     * "page" value already stored there.
     */
    private int page=1;                              //当前页
    private AjaxParams mParams;                      //获取关注用户请求参数
    private AjaxParams mIdParams;                    //获取所有关注的id参数
    private AjaxParams mContentParams;               //获取内容参数
    private static final String TAG="MyAttentionActivity";
    private NewsBean mAllBeans;
    private NewsAdapter mNewsAdapter;
    /**
     * Ids as sent to the news request: commas from the server result become underscores, e.g.
     * "3,7,12" becomes "3_7_12".
     */
    private String mAttectiionId;                                   //关注的id组
    private ListView mListView;                                    //列表控件
    /**
     * Item id shared by onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected to
     * find the one mode-toggle entry.
     */
    static final int MENU_SET_MODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature has to be requested before setContentView, and its layout can
        // only be set after the content view exists, so these three calls keep this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.fragment_search_books);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

        // initView runs first because initData sets the title text, and the network callbacks it
        // starts use mAttentionLv and mListView.
        initView();
        initData();
    }

    /*
     * 获取数据
     */
    private void getAttention() {
        // Posts mParams (page, user id and password from SpUtil) with top=10, so one response
        // holds at most ten items; the callback runs on the UI thread and replaces the list's
        // adapter.
        mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GGZ&top=10", mParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println("attentions---"+s);
                mAttentionBeans = mGson.fromJson(s, AttentionBean.class);
                List<AttentionBean.Ds> attentionBean = mAttentionBeans.getDs();
                int num = attentionBean.size();
                if (num>0) {
                    mAdapter = new AnnounceAdapter("attention_news", MyAttentionActivity.this, attentionBean);
                    mAttentionLv.setAdapter(mAdapter);
                    // Exactly 10 items means a full page, so more may follow and refreshing is
                    // wired up; any smaller count, e.g. 7, turns pulling off.
                    if (num == 10){
                        mAttentionLv.setOnRefreshListener(refreshListener);
                    }else {
                        mAttentionLv.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }else {
                    // With zero items, a plain centred text becomes the list's empty view and
                    // pulling is disabled, so the user sees a message instead of a blank list.
                    TextView tv = new TextView(MyAttentionActivity.this);
                    tv.setTextColor(Color.BLACK);
                    tv.setTextSize(18);
                    tv.setGravity(Gravity.CENTER);
                    tv.setText("没有关注任何新闻");
                    mAttentionLv.setEmptyView(tv);
                    mAttentionLv.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
    /*
     * 下拉刷新
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
        }
    };

    /**
     * Fixed sample data handed back by GetDataTask.
     */
    private String[] mStrings = {"Abbaye de Belloc", "Abbaye du Mont des Cats",
            "Abertam", "Abondance", "Ackawi", "Acorn", "Adelost",
            "Affidelice au Chablis", "Afuega'l Pitu", "Airag", "Airedale",
            "Aisy Cendre", "Allgauer Emmentaler"};

    /**
     * Sleeps two seconds off the UI thread and returns mStrings; onPostExecute then, on the UI
     * thread, puts a marker at the head of mListItems, appends the strings, notifies mAdapter and
     * ends the grid's refresh animation.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // If the sleep is interrupted, the exception is dropped and the same array is
                // returned at once.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return mStrings;
        }

        @Override
        protected void onPostExecute(String[] result) {
            mListItems.addFirst("Added after refresh...");
            mListItems.addAll(Arrays.asList(result));
            mAdapter.notifyDataSetChanged();
            mPullRefreshGridView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /*
     * 初始化数据
     */
    private void initData(){
        mTitleName.setText("我的关注");

        // One client and one Gson are created here and reused by every request below, so they must
        // exist before getAllAttentionID is called.
        mHttp = new FinalHttp();   //http
        mGson = new Gson();        //json
        mParams = new AjaxParams();  //参数
        mParams.put("ve", "a1d");
        mParams.put("page", page+"");
        mParams.put("pwd", SpUtil.getUserMsg(MyAttentionActivity.this, "user_password"));
        mParams.put("userid", SpUtil.getUserMsg(MyAttentionActivity.this, "user_id"));

        // 获取关注的人的所有id
        getAllAttentionID();
    }


    /*
     * 初始化控件
     */
    private void initView(){
        mTitleName = (TextView) findViewById(R.id.title_name);
        mAttentionLv = (PullToRefreshListView) findViewById(R.id.search_books_lv);
        // Pulling starts off; only getAttention or the options menu turn it on again.
        mAttentionLv.setMode(PullToRefreshBase.Mode.DISABLED);
        // The inner ListView, not the pull-to-refresh wrapper, receives the news adapter in
        // getNewsContent.
        mListView = mAttentionLv.getRefreshableView();

    }

    /*
     * 利用关注列表的id获取详细的新闻信息
     */
    private void getNewsContent(String url){
        // Fresh parameters on each call; "newid" carries the underscore-joined id string.
        mContentParams = new AjaxParams();
        mContentParams.put("ve","a1d");
        mContentParams.put("newid", url);
        mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GNINFO", mContentParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d(TAG ,"劳斯莱斯了算了算了---"+s);
                // Each response builds a new NewsAdapter over its Ds list, replacing whatever the
                // list showed before.
                mAllBeans = mGson.fromJson(s, NewsBean.class);
                List<NewsBean.Ds> allBeans = mAllBeans.getDs();                         //取出新闻列表
                Log.d(TAG ,"劳斯莱斯了算了算了---"+allBeans.size());
                mNewsAdapter = new NewsAdapter(MyAttentionActivity.this,allBeans,"news_more_activity");   //新闻适配器
                mListView.setAdapter(mNewsAdapter);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

        });
    }
    /*
     * 获取所有关注的人ID
     */
    private void getAllAttentionID(){
        mIdParams = new AjaxParams();
        mIdParams.put("ve","a1d");
        mIdParams.put("userid", SpUtil.getUserMsg(MyAttentionActivity.this, "user_id"));
        mIdParams.put("pwd", SpUtil.getUserMsg(MyAttentionActivity.this, "user_password"));
        mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GGZIDS", mIdParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // JsonUtil.parserResult pulls the id string out of the response; null is taken to
                // mean nothing is followed.
                String result = JsonUtil.parserResult(s);
                Log.d(TAG, "all_result" + ":" + result);

                //判断关注是否有新闻
                if (result != null) {
                    // A single id such as "5" has no comma and is passed on unchanged.
                    if (result.contains(",")) {
                        mAttectiionId = result.replace(",","_");
                        Log.d(TAG, "替换--" + mAttectiionId);
                    } else {
                        mAttectiionId = result;
                        Log.d(TAG, "替换1----" + mAttectiionId);
                    }
                    getNewsContent(mAttectiionId);
                }else {
                    TextView tv = new TextView(MyAttentionActivity.this);
                    tv.setTextColor(Color.BLACK);
                    tv.setTextSize(18);
                    tv.setGravity(Gravity.CENTER);
                    tv.setText("没有关注任何新闻");
                    mAttentionLv.setEmptyView(tv);
                    mAttentionLv.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title reflects the mode at the moment the menu is built; onPrepareOptionsMenu
        // refreshes it before each display.
        menu.add(0, MENU_SET_MODE, 0, mAttentionLv.getMode() == PullToRefreshBase.Mode.BOTH ? "Change to MODE_PULL_DOWN"
                : "Change to MODE_PULL_BOTH");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem setModeItem = menu.findItem(MENU_SET_MODE);
        setModeItem
                .setTitle(mAttentionLv.getMode() == PullToRefreshBase.Mode.BOTH ? "Change to MODE_PULL_FROM_START"
                        : "Change to MODE_PULL_BOTH");

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SET_MODE:
                // BOTH switches to PULL_FROM_START; every other mode, DISABLED included, switches
                // to BOTH.
                mAttentionLv.setMode(mAttentionLv.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
                        : PullToRefreshBase.Mode.BOTH);
                break;

        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Takes a View so it can act as a click handler; it closes the activity.
     */
    public void titleLeft(View v){
        finish();
    }
}
