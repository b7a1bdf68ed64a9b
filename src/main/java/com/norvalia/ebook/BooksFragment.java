/*
 * Builds the book-reading screen from three lists, one per category string, each filled from the
 * same server endpoint. onCreateView finds the views, starts one POST per category, then wires the
 * buttons and list rows. The three requests share one parameter set that fixes top=4 and page=1
 * and only swaps the lx value. Each response is parsed with Gson, and its Ds list becomes the
 * adapter of the list matching the category. A button opens NewsMoreActivity for its category, and
 * a row tap copies that item's fields into one reused intent for NewsDetailActivity.
 */
package com.norvalia.ebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.norvalia.adapter.NewsAdapter;
import com.norvalia.bean.NewsBean;
import com.norvalia.news.NewsDetailActivity;
import com.norvalia.news.NewsMoreActivity;
import com.norvalia.view.ScrollViewWithListView;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class BooksFragment extends Fragment implements View.OnClickListener {
    /**
     * type=READ goes in the query string, while top, page and lx travel as POST parameters.
     */
    private String GET_NEWS_URL = BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=READ";
    private Button mFriendMoreBtn, mOriginalMoreBtn, mEnjoyMoreBtn;
    private ScrollViewWithListView mFriendLv, mOriginalLv, mEnjoyLv;
    private NewsBean mNewsBeans;
    private NewsAdapter mNewsAdapter;
    private Gson mGson;
    private FinalHttp mHttp;
    private AjaxParams mParams;
    private Intent mIntent, mDetailIntent;
    private NewsBean.Ds mNewsBean;
    /**
     * These three strings are the lx value sent to the server and also the key that routes each
     * response to its list; onClick repeats the same literals for NewsMoreActivity.
     */
    private final String FRIEND_LX = "评书论道";
    private final String ORIGINAL_LX = "原创感悟";
    private final String ENJOY_LX = "悦读分享";

    private String mNewsId;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view itself and the container
        // adds it.
        view = inflater.inflate(R.layout.fragment_books, container, false);
        // Order matters: initView must fill the fields that the initData callbacks and the
        // initEvents listeners use.
        initView();
        initData();
        initEvents();
        return view;
    }

    /**
     * lx is final so the callback can compare it after the response arrives and pick the target
     * list.
     */
    private void requestNewsInfo(final String lx) {
        mParams.put("lx", lx);
        mHttp.post(GET_NEWS_URL, mParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println("news---" + s);
                mNewsBeans = mGson.fromJson(s, NewsBean.class);
                List<NewsBean.Ds> newsBeans = mNewsBeans.getDs();
                // Any lx other than the first two lands in the enjoy list, so a fourth category
                // would replace that list's contents.
                if (lx.equals(FRIEND_LX)) {
                    initAdapter(mFriendLv, newsBeans);
                } else if (lx.equals(ORIGINAL_LX)) {
                    initAdapter(mOriginalLv, newsBeans);
                } else {
                    initAdapter(mEnjoyLv, newsBeans);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
    private void initAdapter(ListView lv, List<NewsBean.Ds> beans) {
        // Each call replaces mNewsAdapter, so after all three responses it holds only the last
        // list's adapter; each list keeps its own.
        mNewsAdapter = new NewsAdapter(getActivity(), beans, "news_fragment");
        lv.setAdapter(mNewsAdapter);
    }
    @Override
    public void onClick(View v) {
        mIntent = new Intent(getActivity(), NewsMoreActivity.class);
        switch (v.getId()) {
            case R.id.book_friend_more_btn:
                mIntent.putExtra("news_lx", "评书论道");
                break;
            case R.id.book_original_more_btn:
                mIntent.putExtra("news_lx", "原创感悟");
                break;
            case R.id.book_enjoy_more_btn:
                mIntent.putExtra("news_lx", "悦读分享");
                break;
        }
        startActivity(mIntent);
    }
    private void initEvents() {
        mFriendMoreBtn.setOnClickListener(this);
        mOriginalMoreBtn.setOnClickListener(this);
        mEnjoyMoreBtn.setOnClickListener(this);
        // One detail intent is created here and reused for every row tap; toDetailNews rewrites
        // the same seven extras each time, so no value from an earlier tap survives.
        mDetailIntent = new Intent(getActivity(), NewsDetailActivity.class);
        mFriendLv.setOnItemClickListener(itemClickListener);
        mOriginalLv.setOnItemClickListener(itemClickListener);
        mEnjoyLv.setOnItemClickListener(itemClickListener);
    }
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item comes from the tapped list's own adapter, so one listener serves all three
            // lists.
            mNewsBean = (NewsBean.Ds) parent.getAdapter().getItem(position);
            toDetailNews(mNewsBean);
            startActivity(mDetailIntent);
        }
    };

    private void toDetailNews(NewsBean.Ds bean) {
        mDetailIntent.putExtra("from_where", "book_fragment");
        mDetailIntent.putExtra("news_id", bean.getID());
        mDetailIntent.putExtra("news_date", bean.getFbdate());
        mDetailIntent.putExtra("news_title", bean.getTiele());
        mDetailIntent.putExtra("news_writer", bean.getZuozhe());
        mDetailIntent.putExtra("news_browse_times", bean.getLiulian());
        mDetailIntent.putExtra("news_lx", bean.getLiexing());
    }
    /**
     * top and page are set once; requestNewsInfo overwrites only lx before each of the three
     * posts.
     */
    private void initData() {
        mGson = new Gson();
        mHttp = new FinalHttp();
        mParams = new AjaxParams();
        mParams.put("top", "4");
        mParams.put("page", "1");
        requestNewsInfo(FRIEND_LX);
        requestNewsInfo(ORIGINAL_LX);
        requestNewsInfo(ENJOY_LX);
    }

    private void initView() {
        mFriendMoreBtn = (Button) view.findViewById(R.id.book_friend_more_btn);
        mOriginalMoreBtn = (Button) view.findViewById(R.id.book_original_more_btn);
        mEnjoyMoreBtn = (Button) view.findViewById(R.id.book_enjoy_more_btn);
        mFriendLv = (ScrollViewWithListView) view.findViewById(R.id.book_friend_lv);
        mOriginalLv = (ScrollViewWithListView) view.findViewById(R.id.book_original_lv);
        mEnjoyLv = (ScrollViewWithListView) view.findViewById(R.id.book_enjoy_lv);
    }
    /**
     * Sizes a list to show every row at once by measuring each row with unspecified constraints
     * and adding dividers between rows: for 4 rows of 100px and a 2px divider the height is 400 +
     * 2 × 3 = 406.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
