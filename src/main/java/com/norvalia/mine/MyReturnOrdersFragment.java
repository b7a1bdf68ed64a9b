/*
 * Shows one tab of the signed-in user's book orders as a list. newInstance stores the tab position
 * and list kind in the fragment arguments, and onCreate reads them back. onCreateView then binds
 * the views, builds the shared HTTP client and parameters, and posts one order query whose
 * ordertype depends on both values. Each returned order starts its own book-info request, and each
 * reply merges the book details with that order's fields and appends the result to a shared list
 * shown through a new adapter. initView and initData must run before initTabsInfo, because the
 * query uses the list view, client and parameters they create.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvalia.adapter.MyReturnAdapter;
import com.norvalia.bean.OrderBean;
import com.norvalia.bean.OrdersBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 待归还、已归还
 */

public class MyReturnOrdersFragment extends Fragment {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_WHERE = "where";

    private int position;
    private View view;
    private String where;
    private AjaxParams mParams;
    private FinalHttp mHttp;
    private OrdersBean mOrdersBeans;
    /**
     * Grows by one entry per book-info reply, in the order the replies arrive, and is never
     * cleared in this class.
     */
    private List<OrderBean> mOrderBeans = new ArrayList<>();
    private OrderBean mBookInfo;
    private String mUserId;
    private String mPwd;
    private PullToRefreshListView mListView;
    private MyReturnAdapter mAdapter;
    private final String TAG = "MyReturnOrdersFragment";
    private Gson mGson;
    private String mBookId;
    private String mBookState;
    private String mShState;
    private String mRemark;
    private String mStartDate;
    private String mEndDate;
    private String mFreight;
    private String mReceivingTime;
    private String mOrderId;
    /**
     * Sent once as the page parameter in initData; nothing here changes it afterwards.
     */
    private int page = 1;
    private View mNothingView;
    private View mHintView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_books, container, false);
        // The order matters: initView sets the view fields, initData creates mHttp and mParams,
        // and only then can initTabsInfo post with them.
        initView();
        initData();
        initTabsInfo();
        return view;
    }

    /**
     * 按 tab 位置和列表类型选择 ordertype 并请求订单
     */
    private void initTabsInfo() {
        // Only positions 0 and 1 send a request; any other position leaves the list empty. For
        // example, position 1 with where "book_return" adds ordertype "6". A where value other
        // than the two cases adds no ordertype, but the query is still posted.
        switch (position) {
            case 0:
                switch (where) {
                    case "book_borrow":
                        mParams.put("ordertype", "1");
                        break;
                    case "book_return":
                        mParams.put("ordertype", "7_8");
                        break;
                }

                // Both tabs post to the same endpoint with the shared params, so only ordertype
                // tells the server which orders to return.
                requestInfo(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=zyorder&top=5", mParams);
                break;
            case 1:
                switch (where) {
                    case "book_borrow":
                        mParams.put("ordertype", "2_3");
                        break;
                    case "book_return":
                        mParams.put("ordertype", "6");
                        break;
                }
                requestInfo(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=zyorder&top=5", mParams);
                break;
        }
    }

    /**
     * Parses the order list with Gson and fans out one requestBookInfo call per order; the rows
     * themselves are added later, inside those calls.
     */
    private void requestInfo(String url, AjaxParams params) {
        mHttp.post(url, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println("我的订单-return-" + s);
                mOrdersBeans = mGson.fromJson(s, OrdersBean.class);
                List<OrdersBean.Ds> orderBeans = mOrdersBeans.getDs();
                int orderNum = orderBeans.size();
                // With fewer than 10 orders, for example 4, pulling is switched off; with 10 or
                // more, the mode set in initView is left as it is.
                if (orderNum < 10) {
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }//小于10，清空上拉刷新
                if (orderNum> 0) {
                    // These fields are overwritten on each pass, so after the loop they hold the
                    // last order's values. requestBookInfo reads the order object it is passed,
                    // not these fields.
                    for (int i = 0; i < orderNum; i++) {
                        OrdersBean.Ds orderBean = orderBeans.get(i);
                        mBookId = orderBean.getShuID();
                        mShState = orderBean.getShState();
                        mBookState = orderBean.getShuState();
                        Log.d(TAG, "书state--" + mBookState + " 审核：" + mShState + " 备注：" + mRemark);
                        mStartDate = orderBean.getKsdate();
                        mEndDate = orderBean.getJsdate();
                        mRemark = orderBean.getBeizu();
                        mFreight = orderBean.getUnitPrice();
                        mReceivingTime = orderBean.getShouhuodate();
                        mOrderId = orderBean.getID();
                        requestBookInfo(orderBean);
                        System.out.println("我的订单-bookid-" + mBookId + "  ==");
                    }
                } else {
                    // An empty result shows the no-content view, and the hint view stays in its
                    // layout state.
                    mNothingView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    private void requestBookInfo(final OrdersBean.Ds orderBean) {
        // Uses a fresh params object rather than mParams, so this request carries only ve and
        // bookid, not the user credentials.
        final AjaxParams params = new AjaxParams();
        params.put("ve", "a1d");
        final String bookId = orderBean.getShuID();
        params.put("bookid", bookId);
        mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=getBookInfo", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println("书籍信息---" + s);
                mBookInfo = JsonUtil.parserBookInfo(s);
                mBookInfo.setShouhuodate(orderBean.getShouhuodate());
                // The book state and book id strings must be decimal integers, because parseInt
                // throws on anything else.
                mBookInfo.setBookstate(Integer.parseInt(orderBean.getShuState()));//书state
                mBookInfo.setShstate(orderBean.getShState());//审核
                mBookInfo.setUnitPrice(orderBean.getUnitPrice());
                mBookInfo.setStarttime(orderBean.getKsdate());//开始
                mBookInfo.setEndtime(orderBean.getJsdate());//结束
                mBookInfo.setBookid(Integer.parseInt(bookId));//bookid
                mBookInfo.setBeiZhu(orderBean.getBeizu());//备注
                mBookInfo.setOrderid(orderBean.getOrderId());//orderid
                mOrderBeans.add(mBookInfo);
                // A new adapter is built over the whole accumulated list after every reply, so the
                // list always shows all books received so far.
                mAdapter = new MyReturnAdapter(getActivity(), mOrderBeans, position, mUserId, mPwd);
                mListView.setAdapter(mAdapter);
                // The hint view appears once at least one book reply has been merged.
                mHintView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }


    private void initData() {
        mHttp = new FinalHttp();
        mParams = new AjaxParams();
        mGson = new Gson();
        // The user id and password come from stored user data and are sent as the userid and pwd
        // fields of the order query.
        mUserId = SpUtil.getUserMsg(getActivity(), "user_id");
        mPwd = SpUtil.getUserMsg(getActivity(), "user_password");
        mParams.put("ve", "a1d");
        mParams.put("page", page + "");
        mParams.put("userid", mUserId);
        mParams.put("pwd", mPwd);
    }

    private void initView() {
        mListView = (PullToRefreshListView) view.findViewById(R.id.search_books_lv);
        mNothingView = view.findViewById(R.id.search_no_content_viwe);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);//清除上拉刷新
        mHintView = view.findViewById(R.id.search_books_hint_view);
    }

    /**
     * The only way this class sets the arguments that onCreate reads.
     */
    public static MyReturnOrdersFragment newInstance(int position, String where) {
        MyReturnOrdersFragment f = new MyReturnOrdersFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_WHERE, where);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null unless the fragment was built through newInstance or given
        // arguments some other way.
        position = getArguments().getInt(ARG_POSITION);
        where = getArguments().getString(ARG_WHERE);
    }
}
