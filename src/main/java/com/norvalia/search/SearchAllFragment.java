/*
 * Runs a search screen whose list is filled from the server as soon as its view is built. initData
 * posts a fixed search for page 1; on success, a reply containing "NULL" only shows a toast, and
 * any other reply is parsed into books and shown through a new SearchAdapter. The RequestListener
 * callbacks, requestInfo and the Handler form a second path that only logs or reattaches the
 * adapter. That path shares the pairs list and mAdapter with the first.
 */
package com.norvalia.search;

import com.norvalia.ebook.BuildConfig;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.adapter.SearchAdapter;
import com.norvalia.bean.HomeBooksBean;
import com.norvalia.bean.SearchInfoBean;
import com.norvalia.ebook.R;
import com.norvalia.network.AsyncRequstInfo;
import com.norvalia.network.RequestListener;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchAllFragment extends Fragment implements RequestListener {

    private View view;
    private ListView mAllLv;
    private List<SearchInfoBean> mSearchBeans;
    private List<HomeBooksBean> mBooksBeans;
    private TextView mNoTv;
    private FinalHttp mFinalHttp;
    private SearchAdapter mAdapter;
    private Bundle bundle;
    private AjaxParams mAjaxParams;
    private Message msg;

    private static final int SEARCH_ALL_CODE = 2048;
    public static String info;

    private String mData;

    private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
    private int mTag;

    /**
     * Both lists start empty so they are never null before a reply arrives; requestAllInfo later
     * replaces mBooksBeans with the parsed list.
     */
    public SearchAllFragment(){
        mSearchBeans = new ArrayList<SearchInfoBean>();
        mBooksBeans = new ArrayList<HomeBooksBean>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_search_all, container, false);
        // initView must run first, since the request callback writes into mAllLv and would fail if
        // the view had not been looked up.
        initView();
        initData();
        return view;
    }

    private void initData() {
        mFinalHttp = new FinalHttp();
        mAjaxParams = new AjaxParams();
        mAjaxParams.put("ve", "a1d");
        // The search term is fixed here rather than taken from the fragment's arguments or user
        // input, so every instance requests the same results.
        mAjaxParams.put("strWhere", "我");
        mAjaxParams.put("page","1");
        requestAllInfo(mAjaxParams);
    }

    private void initView() {
        mAllLv = (ListView) view.findViewById(R.id.search_all_lv);
        mNoTv = (TextView) view.findViewById(R.id.search_all_no_tv);
    }

    private void requestAllInfo(AjaxParams params) {
        // Paging and result count come from the query string in the URL, while the search term and
        // page number travel in the posted form body.
        mFinalHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=Lx&Top=10&lx=0", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println("search-all---s-->"+s);
                // This is a substring test, so a reply containing "NULL" anywhere, even inside a
                // book's data, is treated as no results.
                if(s.contains("NULL")){
                    ToastUtil.shortToast(getActivity(),"没有搜索到相关内容");
                }else{
                    // Each success builds a fresh adapter over the newly parsed list instead of
                    // updating the old one.
                    mBooksBeans = JsonUtil.parserHomeBooksInfo(s);
                    mAdapter = new SearchAdapter(getActivity(), mBooksBeans);
                    mAllLv.setAdapter(mAdapter);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On failure the list keeps whatever it showed before; nothing is shown to the
                // user.
                super.onFailure(t, errorNo, strMsg);
                System.out.println("search-all---f--方法>"+t);
            }
        });
    }

    private void initListView(List<SearchInfoBean> beans) {
       // Reattaches the adapter that requestAllInfo last built.
       mAllLv.setAdapter(mAdapter);
    }

    @Override
    public void onComplete(String json) {
        // Replies to requestInfo arrive here and are only logged; onDownload and onError below do
        // nothing.
        System.out.println("获得的all-->"+json);
    }

    @Override
    public void onDownload(Bitmap bitmap) {

    }

    @Override
    public void onError(String error) {

    }

    private void requestInfo(String str) {
        // pairs is a field, so each call appends another strWhere entry to those sent by earlier
        // calls.
        pairs.add(new BasicNameValuePair("strWhere", str));
        // Passing this as the listener routes the reply to the RequestListener methods of this
        // fragment.
        AsyncRequstInfo.requstPost(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=Lx&Top=10&lx=0", pairs, this);
    }

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Expects the reply under the "search_all" key of the message bundle; it is parsed
            // into mSearchBeans before the adapter is reattached.
            mData = msg.getData().getString("search_all");
            mSearchBeans = JsonUtil.parserSearchInfo(mData);
            System.out.println("获得的all-1->"+mSearchBeans.size());
            initListView(mSearchBeans);
        }
    };
}
