/*
 * Shows one tab of book search results, chosen by position, as a pull-to-refresh list that loads
 * further pages when pulled from the end. newInstance stores the position and search text.
 * onCreateView finds the list, and initData then either fetches the logged-in user's collected
 * book IDs first or goes straight to initBooksInfo, whose reply feeds initAdapter. After each
 * page, hasMore uses the page size to decide whether pulling calls onRefresh and requestMore,
 * which append to the same list the adapter shows. mFinalHttp, page, isLogin and the three
 * parameter sets are shared across these calls.
 */
package com.norvalia.search;

import com.norvalia.ebook.BuildConfig;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvalia.adapter.SearchAdapter;
import com.norvalia.bean.CollectedBean;
import com.norvalia.bean.HomeBooksBean;
import com.norvalia.ebook.EbookDetailActivity;
import com.norvalia.ebook.R;
import com.norvalia.mine.AddApplyActivity;
import com.norvalia.mine.LoginActivity;
import com.norvalia.tools.FormatUtil;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;
import com.norvalia.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 搜索结果页
 */

public class SuperAwesomeCardFragment extends Fragment implements PullToRefreshBase.OnRefreshListener,
        PullToRefreshBase.OnLastItemVisibleListener {
    private static final String ARG_POSITION = "position";
    private static final String ARG_SEARCHINFO = "searchInfo";

    private final String TAG = "SuperAwesomeCardFragment";

    private int position;
    private int k = 2;

    private String searchInfo;

    private PullToRefreshListView mListView;
    private SearchAdapter mAdapter;
    /**
     * The list the adapter displays; initAdapter replaces it, and requestMore appends to it in
     * place.
     */
    private List<HomeBooksBean> mBooksBeans = new ArrayList<HomeBooksBean>();
    private Intent mIntent;

    private FinalHttp mFinalHttp;
    private AjaxParams mAllParams;
    private AjaxParams mPriceParams;
    private AjaxParams mDateParams;
    private HomeBooksBean mBookBean;
    /**
     * Holds only the latest extra page before its items are copied into mBooksBeans.
     */
    private List<HomeBooksBean> mMoreBeans = new ArrayList<HomeBooksBean>();

    private FrameLayout mFrameLayout;

    private String mRefreshTime;
    private ILoadingLayout mEndLabel;
    private ILoadingLayout mStartLabel;

    private FrameLayout.LayoutParams mLayoutParams;

    /**
     * The next page to request; it starts at 1 and is advanced only by hasMore after a full page.
     */
    private int page = 1;
    /**
     * Collected book IDs, empty until requestCollectedBooks succeeds with at least one row.
     */
    private String[] mCollectedBooks = new String[0];

    private View view;

    private boolean isLogin;

    /**
     * Screens should create this fragment through this factory, because onCreate reads both values
     * back from the arguments bundle.
     */
    public static SuperAwesomeCardFragment newInstance(int position, String searchInfo) {
        SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();

        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_SEARCHINFO, searchInfo);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
        searchInfo = getArguments().getString(ARG_SEARCHINFO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The calls run in this order: initView finds the list, initData starts the requests and
        // sets labels, and initEvents adds the click handler.
        view = inflater.inflate(R.layout.fragment_search_books, container, false);
        initView();
        initData();
        initEvents();
        return view;
    }

    private void initBooksInfo() {
        // Position 0 sends no order field, while positions 1 and 2 add a descending order field.
        // The parameter object for the chosen tab is kept so that onRefresh can reuse it for later
        // pages. A position outside 0 to 2 sends no request at all.
        switch (position) {
            case 0:
                mAllParams = new AjaxParams();
                mAllParams.put("ve", "a1d");
                mAllParams.put("strWhere", searchInfo);
                System.out.println("search_content1:" + searchInfo);
                // page is still 1 on the first call, so the first page is requested.
                mAllParams.put("page", "" + page);
                requestAllInfo(mAllParams);
                break;
            case 1:
                mPriceParams = new AjaxParams();
                mPriceParams.put("ve", "a1d");
                mPriceParams.put("strWhere", searchInfo);
                mPriceParams.put("page", "" + page);
                mPriceParams.put("filedOrder", "书籍价格 desc");
                requestPriceInfo(mPriceParams);
                System.out.println("llllla==" + position);
                break;
            case 2:
                mDateParams = new AjaxParams();
                mDateParams.put("ve", "a1d");
                mDateParams.put("strWhere", searchInfo);
                mDateParams.put("page", "" + page);
                mDateParams.put("filedOrder", "出版日期 desc");
                requestDateInfo(mDateParams);
                break;
        }
    }

    private void initEvents() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the clicked item from the adapter the list reports, then opens the detail
                // screen with that book's ID.
                mBookBean = (HomeBooksBean) parent.getAdapter().getItem(position);
                String book_id = mBookBean.getBook_id();
                mIntent = new Intent(getActivity(), EbookDetailActivity.class);
                mIntent.putExtra("book_id", book_id);
                startActivity(mIntent);
            }
        });

    }

    private void requestAllInfo(AjaxParams params) {
        // The price and date requests below use the same URL and callback shape; only the posted
        // parameters differ, and each success goes to initAdapter.
        mFinalHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=Lx&Top=10&lx=0", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println("search-all---s-->" + s);
                initAdapter(s);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On failure only a log line is written, and the list keeps its current state.
                super.onFailure(t, errorNo, strMsg);
                System.out.println("search-all---f--方法>" + t);
            }
        });
    }

    private void requestPriceInfo(AjaxParams p) {
        mFinalHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=Lx&Top=10&lx=0", p, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println("search-price==s===" + s);
                initAdapter(s);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("search-price==f===" + t);
            }
        });
    }

    private void requestDateInfo(AjaxParams p) {
        mFinalHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=Lx&Top=10&lx=0", p, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println("search-date==s==" + s);
                initAdapter(s);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("search-date==f==" + t);
            }
        });
    }

    private void initAdapter(String s) {
        if (getActivity() == null) return; // the screen was closed or recreated before the answer came
        // A null result from the parser is treated as no matching books; a non-null list, even an
        // empty one, takes the else branch.
        mBooksBeans = JsonUtil.parserHomeBooksInfo(s);
        if(mBooksBeans==null){
            CustomDialog dialog = new CustomDialog(getActivity(), getActivity());
            dialog.setContent("没有搜索到相关书籍，要立即申请预约吗？");
            dialog.setPositiveBtn("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login flag is read again at click time, so a user who logged in after
                    // the search still goes to the application screen.
                    if(SpUtil.getUserMsg(getActivity(),"is_login").equals("1")){
                        mIntent = new Intent(getActivity(), AddApplyActivity.class);
                        mIntent.putExtra("flag","yes");
                        mIntent.putExtra("where","search");
                    }else{
                        mIntent = new Intent(getActivity(), LoginActivity.class);
                        mIntent.putExtra("to_login","from_search");
                    }
                    startActivity(mIntent);
                }
            });
            dialog.setNegativeBtn("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling closes the whole hosting activity, not just the dialog.
                    getActivity().finish();
                }
            });
            // Turns off pulling so that no page request can follow an empty search.
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }else{
            int size = mBooksBeans.size();
            System.out.println("search-iii==" + size);
            // When logged in, the adapter also receives the collected IDs. These are filled before
            // this point because initBooksInfo runs only after requestCollectedBooks finishes.
            if (isLogin) {
                mAdapter = new SearchAdapter(getActivity(), mBooksBeans,mCollectedBooks);
            } else {
                mAdapter = new SearchAdapter(getActivity(), mBooksBeans);
            }
            mListView.setAdapter(mAdapter);
            // The page size decides whether more pages can be pulled.
            hasMore(size);
        }
    }

    /**
     * 是否有更多被刷新出来
     * @param size
     */
    private void hasMore(int size) {
        // The URL asks for Top=10, so exactly 10 items are read as a full page. For example, a
        // first reply of 10 items sets page to 2 and enables pulling. A later reply of 7 items
        // turns pulling off.
        if (size == 10) {
            page++;
            mListView.setOnRefreshListener(this);
        } else {
            // After a short page, reaching the last row triggers onLastItemVisible and its toast
            // instead of another request.
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            mListView.setOnLastItemVisibleListener(this);
        }
    }

    private void initData() {
        mFinalHttp = new FinalHttp();
        // The login state is read once here and reused by initAdapter to choose the adapter form.
        isLogin = SpUtil.getUserMsg(getActivity(),"is_login").equals("1");
        if(isLogin){
            AjaxParams p = new AjaxParams();
            p.put("ve","a1d");
            p.put("userid",SpUtil.getUserMsg(getActivity(),"user_id"));
            p.put("pwd",SpUtil.getUserMsg(getActivity(),"user_password"));
            // When logged in, the search waits for this request; both of its callbacks then start
            // initBooksInfo.
            requestCollectedBooks(p);
        }else{
            initBooksInfo();
        }

        // Enables pull-from-end right away, while the first reply is still pending. initAdapter or
        // hasMore may turn it off again.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mRefreshTime = FormatUtil.getNowTime(getActivity());
        System.out.println("刷新时间--" + mRefreshTime);
        // The arguments false and true select the end loading layout, the one shown when pulling
        // up from the bottom.
        mEndLabel = mListView.getLoadingLayoutProxy(false, true);
        mEndLabel.setLastUpdatedLabel(mRefreshTime);
        mEndLabel.setPullLabel("加载更多");
        mEndLabel.setRefreshingLabel("正在载入...");
        mEndLabel.setReleaseLabel("放开刷新...");
    }

    private void initView() {
        mListView = (PullToRefreshListView) view.findViewById(R.id.search_books_lv);
        // Pulling is disabled until initData sets the proper mode.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 请求已收藏的书籍
     * @param p
     */
    private void requestCollectedBooks(AjaxParams p) {
        mFinalHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GCOLID",p,new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                CollectedBean collectedBean = gson.fromJson(s, CollectedBean.class);
                List<CollectedBean.Ds> beans = collectedBean.getDs();
                System.out.println("所有已收藏书----"+s);
                // With no rows, mCollectedBooks stays empty. Otherwise the first row's result
                // string is split on commas, so "12,34" becomes two IDs and "12" becomes one.
                if(beans.size()>0){
                    CollectedBean.Ds allBooks = beans.get(0);
                    String books = allBooks.getResult();
                    if(books.contains(",")){
                        mCollectedBooks = books.split(",");
                    }else{
                        mCollectedBooks = new String[]{books};
                    }
                }
                // The search starts only after the collected IDs are known; on failure it still
                // runs, with the IDs left as they were.
                initBooksInfo();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                initBooksInfo();
            }
        });
    }

    @Override
    public void onLastItemVisible() {
        ToastUtil.shortToast(getActivity(), "下面什么都没有啦");
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // This listener is registered only in hasMore, after initBooksInfo has built the
        // parameters for this position. The params reused here are therefore already set.
        switch (position) {
            case 0:
                requestMore(mAllParams);
                break;
            case 1:
                requestMore(mPriceParams);
                break;
            case 2:
                requestMore(mDateParams);
                break;
        }

        // The refresh indicator is closed by a timer rather than by the request's reply.
        new GetDataTask().execute();
    }

    private List<HomeBooksBean> requestMore(AjaxParams p) {
        // Overwrites the page value in the shared parameter object, so it carries the number
        // hasMore advanced to.
        p.put("page", "" + page);
        mFinalHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=Lx&Top=10&lx=0", p, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                System.out.println("加载更多-133-" + s);
                // The new page is parsed separately, then its items are added to the displayed
                // list one by one.
                mMoreBeans = JsonUtil.parserHomeBooksInfo(s);

                if (mMoreBeans != null) {
                    int size = mMoreBeans.size();
                    System.out.println("拉萨放进来撒" + size);
                    // hasMore runs before the items are appended. A full page advances page for
                    // the next pull, and a short one turns pulling off.
                    hasMore(size);
                    for (int i = 0; i < size; i++) {
                        mBooksBeans.add(mMoreBeans.get(i));
                    }
                    // The adapter already holds mBooksBeans, so a data-changed notice is enough to
                    // show the new rows.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

        // The request runs asynchronously, so the returned list does not yet include the new page.
        // Its items are added only when onSuccess runs.
        return mBooksBeans;
    }

    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sleeps four seconds on a background thread; onPostExecute then runs on the UI
                // thread and ends the refresh animation.
                Thread.sleep(4000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mListView.onRefreshComplete();
        }
    }
}
