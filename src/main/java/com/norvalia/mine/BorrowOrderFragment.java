/*
 * Shows one tab of the user's book orders as a paged pull-to-refresh list. onCreate reads the tab
 * position and the "where" string from the arguments. onCreateView then finds the views, and
 * initData builds one shared parameter set (user id, password, page) that initTabsInfo completes
 * with an order type before posting the first request. A page of exactly five rows advances the
 * page counter and lets a pull from the list end append the next page into the same list the
 * adapter shows. A shorter page turns pulling off and shows a toast when the last row is visible.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvalia.adapter.BorrowAdapter;
import com.norvalia.bean.Order2Bean;
import com.norvalia.ebook.R;
import com.norvalia.tools.FormatUtil;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 借书订单
 */
public class BorrowOrderFragment extends Fragment {

    /**
     * Tab index from the arguments; only 0 and 1 choose an order type.
     */
    private int position;
    /**
     * "book_borrow" selects the borrow order types; any other value selects the other set.
     */
    private String where;
    private Gson mGson;
    private String mUserId;
    private String mUserPwd;
    private BorrowAdapter mAdapter;
    private String TAG = "BorrowOrderFragment";

    private PullToRefreshListView mOrderLv;
    private Order2Bean mOrdersBeans;
    /**
     * The same list object is handed to the adapter and later appended to by requestMoreInfo, so
     * new rows appear after notifyDataSetChanged.
     */
    private List<Order2Bean.Ds> mOrderBeans;
    private FinalHttp mHttp;                                        //afinal网络框架
    private AjaxParams mParams;                                     //afinal网络框架的传参
    private View mNothingView;
    private View mHintView;
    /**
     * Next page to ask for; starts at 1 and grows only after a full page of five rows.
     */
    private int page = 1;                                           //page换页参数
    private View view;
    private ILoadingLayout mLabel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view must be set first because initView looks up its children on it.
        view = inflater.inflate(R.layout.fragment_search_books, container, false);
        initView();                 //初始化布局
        // Runs after initView because it reads mOrderLv for the loading labels and sends the first
        // request.
        initData();                 //初始化数据
        return view;
    }

    /**
     * 切换tab时初始化tab内容
     */
    private void initTabsInfo() {
        // Any other position adds no ordertype but still sends the request.
        switch (position) {
            case 0:
                if (where.equals("book_borrow")) {
                    mParams.put("ordertype", "1");
                } else {
                    mParams.put("ordertype", "7_8");
                }
                break;
            case 1:
                if (where.equals("book_borrow")) {
                    mParams.put("ordertype", "2_3");
                } else {
                    mParams.put("ordertype", "6");
                }
                break;
        }
        // Example: position 1 with where "book_borrow" sends ordertype "2_3"; position 0 otherwise
        // sends "7_8".
        requestOrdersInfo(mParams);         //请求订单
    }

    /**
     * 请求订单信息
     */
    private void requestOrdersInfo(AjaxParams params) {
        // The top=5 query sets the page size that the size == 5 checks below depend on.
        mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=zyorder&top=5", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d(TAG, "订单：" + s);
                mOrdersBeans = mGson.fromJson(s, Order2Bean.class);
                // Replaces the list reference, so a new adapter is built for it below.
                mOrderBeans = mOrdersBeans.getDs();
                int size = mOrderBeans.size();
                Log.d(TAG, "订单数量：" + size);
                if (size > 0) {
                    Log.d(TAG, "lll");
                    // Position, where and the stored credentials go to the adapter along with the
                    // list it displays.
                    mAdapter = new BorrowAdapter(getActivity(), mOrderBeans, position, where, mUserId, mUserPwd, getActivity());
                    mAdapter.setChangeListener(new BorrowAdapter.onChangeListener() {
                        @Override
                        public void onChange() {
                            // When the adapter reports a change, the empty-state view is shown.
                            mNothingView.setVisibility(View.VISIBLE);
                        }
                    });
                    mOrderLv.setAdapter(mAdapter);
                    // Exactly five rows means more may follow: page goes from 1 to 2 and pulling
                    // from the end loads it; fewer rows means this was the last page.
                    if (size == 5) {
                        page++;
                        mOrderLv.setOnRefreshListener(refreshListener);
                    } else {
                        mOrderLv.setMode(PullToRefreshBase.Mode.DISABLED);
                        mOrderLv.setOnLastItemVisibleListener(lastItemVisibleListener);
                    }
                } else {
                    // No rows: show the empty view and turn off pulling.
                    mNothingView.setVisibility(View.VISIBLE);
                    mOrderLv.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }

            // Failures are only passed to the base class; the list is left as it was.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 订单上拉刷新
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // Starts the page request and a separate two-second task; the task, not the response,
            // ends the refresh indicator.
            requestMoreInfo();
            new GetDataTask().execute();
        }
    };
    /**
     * 列表到底时提示没有更多订单
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // Only attached once pulling is disabled, so it fires when the final page is reached.
            ToastUtil.shortToast(getActivity(), "没有更多订单了！");
        }
    };

    /**
     * 请求更多订单的信息
     */
    private void requestMoreInfo() {
        // Overwrites the page key in the shared params, e.g. "2" after the first full page.
        mParams.put("page", "" + page);
        Log.d(TAG, "订单更多p：" + page);
        mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=zyorder&top=5", mParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d(TAG, "订单more：" + s);
                mOrdersBeans = mGson.fromJson(s, Order2Bean.class);
                List<Order2Bean.Ds> orders = mOrdersBeans.getDs();
                int size = orders.size();
                // Appends into the list the adapter already holds rather than replacing it.
                for (int i = 0; i < size; i++) {
                    Order2Bean.Ds order = orders.get(i);
                    mOrderBeans.add(order);
                }
                mAdapter.notifyDataSetChanged();
                // Same paging rule as the first load: a full page advances page, a short one stops
                // further pulls.
                if (size == 5) {
                    page++;
                } else {
                    mOrderLv.setMode(PullToRefreshBase.Mode.DISABLED);
                    mOrderLv.setOnLastItemVisibleListener(lastItemVisibleListener);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 更新订单数据异步任务
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * Waits two seconds off the UI thread, then refreshes the adapter and closes the refresh
         * indicator, whether or not the page request has returned.
         */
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
            mAdapter.notifyDataSetChanged();
            mOrderLv.onRefreshComplete();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mHttp = new FinalHttp();
        mParams = new AjaxParams();
        mGson = new Gson();
        // Texts for the pull-from-end loading indicator.
        mLabel = mOrderLv.getLoadingLayoutProxy();
        mLabel.setLastUpdatedLabel(FormatUtil.getNowTime(getActivity()));
        mLabel.setPullLabel("加载更多");
        mLabel.setRefreshingLabel("已经在拼命加载啦");
        mLabel.setReleaseLabel("可以放手了...");
        // Sent with every request built from this shared params object.
        mParams.put("ve", "a1d");
        mUserId = SpUtil.getUserMsg(getActivity(), "user_id");
        mUserPwd = SpUtil.getUserMsg(getActivity(), "user_password");
        // Page is still 1 here, so the first request asks for the first page.
        mParams.put("page", "" + page);
        mParams.put("userid", mUserId);
        mParams.put("pwd", mUserPwd);
        Log.d(TAG, "where=" + where);
        // Last step because it sends the request and needs every parameter above.
        initTabsInfo();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        mOrderLv = (PullToRefreshListView) view.findViewById(R.id.search_books_lv);
        // Only pulling up from the list end is allowed, which is used to load more.
        mOrderLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mNothingView = view.findViewById(R.id.search_no_content_viwe);
        mHintView = view.findViewById(R.id.search_books_hint_view);
    }



    private static final String ARG_POSITION = "position";
    private static final String ARG_WHERE = "where";

    /**
     * Arguments are read back in onCreate, which runs before onCreateView, so position and where
     * are ready for the first request.
     */
    public static BorrowOrderFragment newInstance(int position, String where) {
        BorrowOrderFragment f = new BorrowOrderFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_WHERE, where);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to be built through newInstance so the arguments bundle exists.
        position = getArguments().getInt(ARG_POSITION);
        where = getArguments().getString(ARG_WHERE);
    }
}
