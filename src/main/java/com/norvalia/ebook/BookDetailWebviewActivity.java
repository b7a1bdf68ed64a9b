/*
 * Shows either a fixed protocol page or a book's detail page in a WebView, chosen by the
 * from_where extra. For "register_protocol" the title bar is hidden and an agree button is shown;
 * agreeProtocol then returns RESULT_OK with is_readed set. Any other value gives the title bar a
 * back button and loads the page for the book id saved in the "bookid" preferences.
 */
package com.norvalia.ebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class BookDetailWebviewActivity extends Activity implements View.OnClickListener {

    private String bookid;
    private android.webkit.WebView bookdet_webview;
    private ImageButton title_menu_btn;
    private ImageButton title_msg_btn;
    private TextView title_mine_edit;
    private View mTitleView;
    private Button mAgreeBtn;
    private Intent mIntent;
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookdetialwebview);
        SharedPreferences book_sp = getSharedPreferences("bookid", Context.MODE_PRIVATE);
        // The id is read once, when the screen is created; a value saved later is not seen until
        // the screen is created again.
        bookid = book_sp.getString("book_id", "");
        flag = getIntent().getStringExtra("from_where");
        iniView();
    }

    private void iniView() {
        mTitleView = findViewById(R.id.book_detail_wb_title);
        bookdet_webview = (WebView) findViewById(R.id.bookdet_webview);
        // JavaScript is enabled for both pages, and wide-viewport layout and zoom support are
        // turned off.
        bookdet_webview.getSettings().setJavaScriptEnabled(true);
        bookdet_webview.getSettings().setUseWideViewPort(false);
        bookdet_webview.getSettings().setSupportZoom(false);
        bookdet_webview.requestFocus();
        if (flag.equals("register_protocol")) {
            // mIntent is created only in this branch, so agreeProtocol relies on the screen having
            // been opened in protocol mode.
            mIntent = new Intent();
            mTitleView.setVisibility(View.GONE);
            mAgreeBtn = (Button) findViewById(R.id.agree_protocol_btn);
            mAgreeBtn.setVisibility(View.VISIBLE);
            bookdet_webview.loadUrl(BuildConfig.SERVER + "/xieyi.html");
        } else {
            title_menu_btn = (ImageButton) findViewById(R.id.title_menu_btn);
            title_msg_btn = (ImageButton) findViewById(R.id.title_msg_btn);
            title_mine_edit = (TextView) findViewById(R.id.title_mine_btn);
            // The menu button serves as a back button here; onClick finishes the screen when it is
            // tapped.
            title_menu_btn.setBackgroundResource(R.mipmap.icon_back);
            title_menu_btn.setOnClickListener(this);
            title_msg_btn.setVisibility(View.GONE);
            title_mine_edit.setText("图书详情");
            bookdet_webview.loadUrl(BuildConfig.SERVER + "/BookViewWithMobile.aspx?ShId=" + bookid);

        }

    }

    public void agreeProtocol(View view) {
        mIntent.putExtra("is_readed", true);
        // The caller receives is_readed true with RESULT_OK. Leaving with the back key instead
        // returns the default cancelled result without that extra.
        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_menu_btn:
                finish();
                break;
        }
    }
}
