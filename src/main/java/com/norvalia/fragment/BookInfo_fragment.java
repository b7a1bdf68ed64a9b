/*
 * Shows a book's catalogue details. onCreateView binds nineteen TextViews and then calls
 * getBookInfo, which reads the current book id from the "bookid" SharedPreferences file and posts
 * it with a fixed ve parameter to the getBookInfo endpoint through FinalHttp. When the reply
 * arrives, the first row of its "ds" array is read and its Chinese-keyed fields are copied into
 * the matching views. Filling stops at the first missing key or malformed JSON and the stack trace
 * is printed; views set before that point keep their new text.
 */
package com.norvalia.fragment;

import com.norvalia.ebook.BuildConfig;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvalia.ebook.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BookInfo_fragment extends Fragment {

    /**
     * Each view is bound once in onCreateView and later written from the network callback.
     */
    private TextView bookname,booknumber,bookisbn,bookauthor,bookpublisher,
            bookpublication_time,bookpublication_address,bookpublication_count,
            bookedition_count,bookpage_count,bookword_count,bookformat,bookpager,
            bookpack,booklayout,booktype,booklanguage,bookwater,bookdocument;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookinfo_fragment,container,false);

        bookname = (TextView)view.findViewById(R.id.bookname);
        booknumber = (TextView)view.findViewById(R.id.booknumber);
        bookisbn = (TextView)view.findViewById(R.id.bookisbn);
        bookauthor = (TextView)view.findViewById(R.id.bookauthor);
        bookpublisher = (TextView)view.findViewById(R.id.bookpublisher);
        bookpublication_time = (TextView)view.findViewById(R.id.bookpublication_time);
        bookpublication_address = (TextView)view.findViewById(R.id.bookpublication_address);
        bookpublication_count = (TextView)view.findViewById(R.id.bookpublication_count);
        bookedition_count = (TextView)view.findViewById(R.id.bookedition_count);
        bookpage_count = (TextView)view.findViewById(R.id.bookpage_count);
        bookword_count = (TextView)view.findViewById(R.id.bookword_count);
        bookformat = (TextView)view.findViewById(R.id.bookformat);
        bookpager = (TextView)view.findViewById(R.id.bookpager);
        bookpack = (TextView)view.findViewById(R.id.bookpack);
        booklayout = (TextView)view.findViewById(R.id.booklayout);
        booktype = (TextView)view.findViewById(R.id.booktype);
        booklanguage = (TextView)view.findViewById(R.id.booklanguage);
        bookwater = (TextView)view.findViewById(R.id.bookwater);
        bookdocument = (TextView)view.findViewById(R.id.bookdocument);

        // Called only after every view is bound, because the callback writes into them.
        getBookInfo();
        return view;
    }
    /**
     * 获取书籍信息
     * */
    private void getBookInfo(){
        // Uses key book_id and falls back to an empty string when no id was saved; the request is
        // still sent with that empty id.
        String bookid = getActivity().getSharedPreferences("bookid",Context.MODE_PRIVATE).getString("book_id","");
        AjaxParams params =new AjaxParams();
        params.put("ve", "a1d");
        params.put("bookid", bookid);

        FinalHttp fh = new FinalHttp();
        // BuildConfig.SERVER supplies the host; the operation is chosen by the type query
        // parameter while ve and bookid travel in the POST body.
        fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=getBookInfo", params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                try{
                    // The cast assumes the response body arrives as a String holding a JSON
                    // object.
                    JSONObject jsonObject = new JSONObject((String)o);
                    // Only the first record of ds is used; an empty array throws JSONException, so
                    // no view is filled.
                    JSONObject bookInfo = jsonObject.getJSONArray("ds").getJSONObject(0);

                    // getString throws when a key is absent, so one missing column skips every
                    // assignment after it.
                    bookname.setText(bookInfo.getString("书籍名称"));
                    booknumber.setText(bookInfo.getString("书籍编号"));
                    bookisbn.setText(bookInfo.getString("标准ISBN"));
                    bookauthor.setText(bookInfo.getString("作者信息"));
                    bookpublisher.setText(bookInfo.getString("出版社名"));
                    bookpublication_time.setText(bookInfo.getString("出版日期"));
                    bookpublication_address.setText(bookInfo.getString("出版地点"));
                    bookpublication_count.setText(bookInfo.getString("书籍版次"));
                    bookpage_count.setText(bookInfo.getString("书籍页数"));
                    bookformat.setText(bookInfo.getString("书籍开本"));
                    booktype.setText(bookInfo.getString("所属丛书"));
                    booklayout.setText(bookInfo.getString("印刷版面"));
                    booklanguage.setText(bookInfo.getString("所属语种"));
                    bookwater.setText(bookInfo.getString("书籍流水"));
                    bookdocument.setText(bookInfo.getString("类型"));

                }catch (JSONException e){
                    e.printStackTrace();
                }
                super.onSuccess(o);
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
