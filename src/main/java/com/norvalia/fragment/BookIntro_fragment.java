/*
 * Shows a book's introduction page in a WebView. onCreateView reads the book id from the same
 * "bookid" preferences file and book_id key that BookInfo_fragment uses. It then enables
 * JavaScript, wide viewport and zoom, and loads the GBC page from BuildConfig.SERVER with the id
 * appended to the query string as shid.
 */
package com.norvalia.fragment;

import com.norvalia.ebook.BuildConfig;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norvalia.ebook.R;

public class BookIntro_fragment extends Fragment {
    private WebView bookintro_webview;
    private String bookid;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookintro_fragment,container,false);
        bookintro_webview = (WebView)view.findViewById(R.id.bookintro_web);
        // Falls back to an empty string, which makes the loaded URL end in shid= with no value.
        bookid = getActivity().getSharedPreferences("bookid",Context.MODE_PRIVATE).getString("book_id", "");
        System.out.println(bookid + "+++++++");

        bookintro_webview.getSettings().setJavaScriptEnabled(true);
        // With wide viewport on, the page's own viewport width is honoured rather than the
        // WebView's width.
        bookintro_webview.getSettings().setUseWideViewPort(true);
        bookintro_webview.getSettings().setSupportZoom(true);
        bookintro_webview.requestFocus();

        // The settings above are applied before this call so the first render already uses them.
        bookintro_webview.loadUrl(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GBC&shid=" + bookid);

        return view;
    }
}
