/*
 * Shows a paged list of one book's comments, filtered by the rating group that the position
 * argument picks. onCreateView builds the list view and the shared request parameters, then
 * initData sets the pull labels, and initTabsInfo adds the rating filter and sends the first
 * request. Each successful response either fills the adapter or adds to it. Whether exactly 10
 * rows came back decides if pulling from the end can fetch the next page. The page counter,
 * mAllParams and the shown list are shared by every request, so later pages reuse the filter set
 * for the first.
 */
package com.norvalia.ebook;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvalia.adapter.CommentAdapter;
import com.norvalia.bean.CommentsBean;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 书评
 */
public class CommentsFragment extends Fragment {
    /**
     * Argument keys: newInstance writes them and onCreate reads them back.
     */
    private static final String ARG_POSITION = "position";
    private static final String ARG_BOOKID = "bookid";

    private int position;
    private String mBookId;  //图书编号
    /**
     * Next page to request; it starts at 1 and only rises after a response with exactly 10 rows.
     */
    private int page = 1;  //评论页数

    private View view;
    private String mUserId;
    private Gson mGson;

    private PullToRefreshListView mListView;
    private FinalHttp mFinalHttp;
    private AjaxParams mAllParams, mGoodParams, mMidParams, mBadParams;
    private ILoadingLayout mLabel;
    private TextView mRefreshMoreTv;
    private CommentsBean mAllComments;
    private List<CommentsBean.Ds> mAllComment;
    private List<CommentsBean.Ds> mShownComments;  //已显示的评论,各页累加
    private CommentAdapter mAdapter;

    private int mTab;  //当前页
    /**
     * Row count of the latest response; 10 means more may follow, because the URL asks for top=10.
     */
    private int mCommentSize;

    /**
     * Stores position and book id in the arguments bundle, so onCreate can read them again when
     * the system recreates the fragment.
     */
    public static CommentsFragment newInstance(int position, String bookid) {
        CommentsFragment f = new CommentsFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_BOOKID, bookid);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here, so the fragment has to be built through
        // newInstance.
        position = getArguments().getInt(ARG_POSITION);
        mBookId = getArguments().getString(ARG_BOOKID);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_books, container, false);
        // initView must run first, because initData uses the list view and the parameter set that
        // initView creates.
        initView();
        initData();
        return view;
    }

    private void initData() {
        System.out.println("书籍评论--" + mBookId);
        mGson = new Gson();
        mUserId = SpUtil.getUserMsg(getActivity(), "user_id");
        mLabel = mListView.getLoadingLayoutProxy();
        mLabel.setPullLabel("加载更多");// 刚下拉时，显示的提示
        mLabel.setRefreshingLabel("已经在拼命加载啦");// 刷新时
        mLabel.setReleaseLabel("可以放手了...");// 下来达到一定距离时，显示的提示

        initTabsInfo();
    }

    private void initTabsInfo() {
        // Positions 0 to 3 map to the rating groups named in the case comments; any other position
        // sets no pj filter and leaves mTab at 0.
        switch (position) {
            case 0:   // 全部
                mTab = 0;
                mAllParams.put("pj", "1_2_3_4_5");
                break;
            case 1:   // 好评
                mTab = 1;
                mAllParams.put("pj", "4_5");
                break;
            case 2:   // 中评
                mTab = 2;
                mAllParams.put("pj", "2_3");
                break;
            case 3:   // 差评
                mTab = 3;
                mAllParams.put("pj", "1");
                break;
        }
        // Requests page 1, because initView reset page.
        requestInfo(mAllParams);
        System.out.println("params--" + mAllParams);
    }

    private void requestInfo(AjaxParams params) {
        // put replaces the previous page value, so one parameter set serves every page.
        params.put("page", page + "");
        mFinalHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GCS&top=10", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);

                mAllComments = mGson.fromJson(str, CommentsBean.class);
                mAllComment = mAllComments.getDs();
                mCommentSize = mAllComment.size();
                System.out.println("书籍评论-num--" + mCommentSize);

                // Rows go to initAdapter before page is raised, so page 1 creates the adapter and
                // later pages append. Example with 23 comments: page 1 returns 10 rows and page
                // becomes 2; page 2 returns 10 and page becomes 3; page 3 returns 3 rows and
                // pulling is turned off.
                if (mAllComment.size() > 0) {
                    initAdapter(mAllComment);
                    if (mCommentSize == 10) {  //如果评论内容显示不完整,还可以加载
                        page++;
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        mListView.setOnRefreshListener(refreshListener);
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        mListView.setOnLastItemVisibleListener(lastItemVisibleListener);
                    }
                } else {
                    // An empty response shows this label as the list's empty view and turns
                    // pulling off.
                    TextView tv = new TextView(getActivity());
                    tv.setTextColor(Color.BLACK);
                    tv.setTextSize(18);
                    tv.setGravity(Gravity.CENTER);
                    tv.setText("当前没有关注任何评论");
                    mListView.setEmptyView(tv);
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                // Covers 0 to 9 rows; for 1 to 9 rows this replaces the last-item listener set
                // just above, so reaching the end also turns pulling off before the toast.
                if (mCommentSize < 10) {
                    mListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                        @Override
                        public void onLastItemVisible() {
                            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            ToastUtil.shortToast(getActivity(), "没有更多数据了");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    private void getMore() {
        mAllParams.put("page", page + "");
        requestInfo(mAllParams);
    }

    /**
     * The first page gets the adapter; a later page's rows are added below the rows shown.
     */
    private void initAdapter(List<CommentsBean.Ds> beans) {
        if (page > 1) {
            mShownComments.addAll(beans);
            mAdapter.notifyDataSetChanged();
            return;
        }
        // The first page's list is kept so that later pages can be added to it with addAll.
        mShownComments = beans;
        mAdapter = new CommentAdapter(getActivity(), beans);
        mListView.setAdapter(mAdapter);
    }

    private void initView() {
        mListView = (PullToRefreshListView) view.findViewById(R.id.search_books_lv);
        page = 1;  // a new list view starts again from the first page
        mFinalHttp = new FinalHttp();
        mAllParams = new AjaxParams();
        // Every request carries these two parameters; initTabsInfo adds pj and requestInfo adds
        // page.
        mAllParams.put("ve", "a1d");
        mAllParams.put("bookid", mBookId);
    }

    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {  //刷新事件
            // getMore sends the next page; the task does no background work, and its onPostExecute
            // refreshes the adapter and ends the pull indicator, independently of the request that
            // getMore started.
            getMore();
            new GetDataTask().execute();
        }
    };

    /**
     * mAdapter is never null when this runs, because the refresh listener is installed only after
     * a page has created the adapter.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 通知程序数据集已经改变,刷新UI
            mAdapter.notifyDataSetChanged();
            // 回调加载完成
            mListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * Installed when a page has fewer than 10 rows; it only shows the no-more-data toast.
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            ToastUtil.shortToast(getActivity(), "没有更多数据了");
        }
    };
}
