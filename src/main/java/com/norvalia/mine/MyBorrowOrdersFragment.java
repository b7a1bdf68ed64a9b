/*
 * Lists the signed-in user's book orders for one of two tabs, chosen by the position stored in the
 * fragment's arguments. onCreateView inflates the layout, then initView creates the HTTP client
 * and the shared parameter set, initData fills in version, page and credentials, and initTabsInfo
 * adds the order type and sends the order request. requestInfo parses the orders and, for each
 * one, requestBookInfo fetches that book's details and merges the order's dates, states, price and
 * remark into an OrderBean. Every book response appends to mOrderBeans and rebuilds the adapter,
 * so rows appear in the order the responses arrive. An empty order list shows the "nothing" view
 * instead.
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
import com.norvalia.adapter.MyOrdersAdapter;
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

public class MyBorrowOrdersFragment extends Fragment {
    private static final String ARG_POSITION = "position";

    /**
     * Tab index: 0 selects ordertype "1" and 1 selects "2_3" in initTabsInfo.
     */
    private int position;
    private View view;

    private OrdersBean mOrdersBeans;
    private Gson mGson;
    private FinalHttp mFinalHttp;
    private int page = 1;                                          //当前页
    private AjaxParams mSureParams;                              //头部筛选参数
    private PullToRefreshListView mListView;                   //列表
    /**
     * Grows with every book-info response across all orders of this fragment; it is never cleared
     * here.
     */
    private List<OrderBean> mOrderBeans = new ArrayList<>();
    private View mNothingView, mHintView;
    private MyOrdersAdapter mAdapter;
    private String mShState;
    private String mOrderId;
    private OrderBean mBookInfo;
    private AjaxParams mGotParams;                   //已取书所需参数
    private AjaxParams mReturnParams;               //已还书所需参数
    private String mBookId;         //书籍ID
    private String mStartDate;
    private String mEndDate;
    private String mBookState;
    private String mFreight;
    private String mRemark;
    private String mUserId;
    private String TAG = "MyBorrowOrdersFragment";
    private String mReceivingTime;
    private AjaxParams mOrdersParams;

    /**
     * The position goes into the arguments Bundle so it is still there when the framework
     * recreates the fragment.
     */
    public static MyBorrowOrdersFragment newInstance(int position) {
        MyBorrowOrdersFragment f = new MyBorrowOrdersFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_books, container, false);
        // initView must run first, because it creates mFinalHttp and mSureParams, which initData
        // and initTabsInfo use straight away.
        initView();
        initData();
        initTabsInfo();
        return view;
    }

    /*
     * 初始化数据
     */
    private void initData() {
        mGson = new Gson();

        mUserId = SpUtil.getUserMsg(getActivity(), "user_id");
        mSureParams.put("ve", "a1d");
        mSureParams.put("page", page + "");
        mSureParams.put("userid", mUserId);
        mSureParams.put("pwd", SpUtil.getUserMsg(getActivity(), "user_password"));
    }


    /*
     * 初始化已借到的书信息
     */
    private void initTabsInfo() {
        // Both tabs hit the same order endpoint with top=5 and differ only in ordertype; any other
        // position sends no request and leaves the list empty.
        switch (position) {
            case 0:                    //借到的
                mSureParams.put("ordertype", "1");  //订单类型
                requestInfo(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=zyorder&top=5", mSureParams);  //所有订单
                break;
            case 1:                         //已借出
                mSureParams.put("ordertype", "2_3");
                requestInfo(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=zyorder&top=5", mSureParams);
                break;
        }
    }

    /*
     * 请求数据
     */
    private void requestInfo(String url, AjaxParams mSureParams) {
        mFinalHttp.post(url, mSureParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                System.out.println("我的订单-borrow-" + s);

                mOrdersBeans = mGson.fromJson(s, OrdersBean.class);
                List<OrdersBean.Ds> orderBeans = mOrdersBeans.getDs();
                int orderNum = orderBeans.size();

                // With fewer than 10 orders, e.g. 4, pulling stays disabled; initView already set
                // DISABLED and nothing here turns it back on.
                if (orderNum < 10) {
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                if (orderNum > 0) {            //有订单
                    // The m-prefixed fields are overwritten on every pass, so after the loop they
                    // hold the last order's values; each order also starts its own book-info
                    // request.
                    for (int i = 0; i < orderNum; i++) {
                        //订单1
                        OrdersBean.Ds orderBean = orderBeans.get(i);
                        mBookId = orderBean.getShuID();                      //订单1查询所需id
                        mShState = orderBean.getShState();                   //订单1审核状态
                        mBookState = orderBean.getShuState();                //订单1书的状态
                        Log.d(TAG, "书state--" + mBookState + " 审核：" + mShState + " 备注：" + mRemark);
                        mStartDate = orderBean.getKsdate();                  //订单1开始日期
                        mEndDate = orderBean.getJsdate();                    //订单1结束日期
                        mRemark = orderBean.getBeizu();                      //订单1备注
                        mFreight = orderBean.getUnitPrice();                 //订单1运费
                        mReceivingTime = orderBean.getShouhuodate();
                        mOrderId = orderBean.getID();                        //订单1ID

                        //请求书籍信息
                        requestBookInfo(orderBean);

                        System.out.println("我的订单-bookid-" + mBookId + "  ==");
                    }
                }else {
                    // No orders at all: only the placeholder view is shown and no book requests
                    // are made.
                    mNothingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /*
     * 获取订单的书籍信息
     */
    private void requestBookInfo(final OrdersBean.Ds orderBean) {
        // Each order gets its own parameter object, so overlapping requests cannot overwrite one
        // another's book id.
        AjaxParams params = new AjaxParams();
        params.put("ve", "a1d");
        String bookId = orderBean.getShuID();
        params.put("bookid", bookId);

        System.out.println("我的订单-bookid-" + bookId + "  ==" + orderBean.getBeizu());
        mFinalHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=getBookInfo", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println("书籍信息---" + s);
                // JsonUtil.parserBookInfo builds the row from the book response, and the order's
                // own fields are then copied onto it.
                mBookInfo = JsonUtil.parserBookInfo(s);

                mBookInfo.setShouhuodate(orderBean.getShouhuodate());  //收货日期
                String bookState = orderBean.getShuState();
                // The book state is converted to an int only when present; a non-numeric value
                // would make Integer.parseInt throw NumberFormatException.
                if (bookState != null) {
                    mBookInfo.setBookstate(Integer.parseInt(bookState));  //书籍状态
                }
                mBookInfo.setShstate(orderBean.getShState());            //审核状态
                mBookInfo.setUnitPrice(orderBean.getUnitPrice());        //价格
                mBookInfo.setStarttime(orderBean.getKsdate());           //开始日期
                mBookInfo.setEndtime(orderBean.getJsdate());             //结束日期
                // The id sent in the request is parsed the same way and stored on the row.
                mBookInfo.setBookid(Integer.parseInt(bookId));           //书籍id
                mBookInfo.setBeiZhu(orderBean.getBeizu());               //书籍备注
                mBookInfo.setOrderid(orderBean.getID());

                mOrderBeans.add(mBookInfo);

                // A new adapter is built over the whole list on each response, e.g. three orders
                // give adapters over 1, 2 and then 3 rows; position is passed so the adapter knows
                // which tab it serves.
                mAdapter = new MyOrdersAdapter(getActivity(), mOrderBeans, position);
                mListView.setAdapter(mAdapter);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    /*
     * 初始化控件
     */
    private void initView() {
        mListView = (PullToRefreshListView) view.findViewById(R.id.search_books_lv);
        mNothingView = view.findViewById(R.id.search_no_content_viwe);
        mHintView = view.findViewById(R.id.search_books_hint_view);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);

        mFinalHttp = new FinalHttp();
        // Created here and filled by initData, then extended with ordertype by initTabsInfo.
        mSureParams = new AjaxParams();
    }

}
