/*
 * Shows a book's details as two tabs, an intro fragment and an info fragment, that share the
 * container R.id.detail_content, with a red line under the active tab. Each tap goes through
 * setSelect, which hides both fragments and then adds the chosen one on first use or shows it
 * again. Each fragment is therefore created once and keeps its state while hidden. The tags
 * "intro" and "info" given when adding are the ones onCreate looks up, so a recreated activity
 * does not add a second copy.
 */
package com.norvalia.ebook;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalia.fragment.BookInfo_fragment;
import com.norvalia.fragment.BookIntro_fragment;

/**
 * 书籍详情
 */
public class ImgtextDetailActivity extends FragmentActivity {

    private TextView detail_redline1, detail_redline2;
    private RelativeLayout detail_layout1, detail_layout2;
    private ImageView product_back;
    private BookIntro_fragment bookIntro_fragment;
    private BookInfo_fragment bookInfo_fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgtextdetail);
        // After a recreation the fragment manager has restored both fragments: track them again.
        bookIntro_fragment = (BookIntro_fragment) getSupportFragmentManager().findFragmentByTag("intro");
        bookInfo_fragment = (BookInfo_fragment) getSupportFragmentManager().findFragmentByTag("info");
        // Runs after the tag lookup, since initViews ends in setSelect(0), which must know whether
        // the intro fragment already exists.
        initViews();
    }

    private void initViews() {
        product_back = (ImageView) findViewById(R.id.product_back);
        detail_layout1 = (RelativeLayout) findViewById(R.id.detail_layout1);
        detail_layout2 = (RelativeLayout) findViewById(R.id.detail_layout2);
        detail_redline1 = (TextView) findViewById(R.id.detail_redline1);
        detail_redline2 = (TextView) findViewById(R.id.detail_redline2);
        // Starts with the second tab's line hidden; setSelect(0) at the end sets both lines again
        // anyway.
        detail_redline2.setVisibility(View.INVISIBLE);
        detail_layout2.setOnClickListener(listener);
        detail_layout1.setOnClickListener(listener);
        product_back.setOnClickListener(listener);
        setSelect(0);
    }

    private View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.product_back:
                    finish();
                    break;
                case R.id.detail_layout1:
                    setSelect(0);
                    break;
                case R.id.detail_layout2:
                    setSelect(1);
                    break;
            }
        }
    };

    /**
     * Hiding both before showing one leaves only the chosen fragment visible; a null field just
     * means that tab was never opened.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (bookInfo_fragment != null) {
            transaction.hide(bookInfo_fragment);
        }
        if (bookIntro_fragment != null) {
            transaction.hide(bookIntro_fragment);
        }

    }

    private void setSelect(int i) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragments(transaction);
        switch (i) {
            case 0:
                if (bookIntro_fragment == null) {
                    bookIntro_fragment = new BookIntro_fragment();
                    // This tag must match the findFragmentByTag lookup in onCreate.
                    transaction.add(R.id.detail_content, bookIntro_fragment, "intro");
                } else {

                    transaction.show(bookIntro_fragment);
                }
                detail_redline1.setVisibility(View.VISIBLE);
                detail_redline2.setVisibility(View.INVISIBLE);
                break;
            case 1:
                detail_redline1.setVisibility(View.INVISIBLE);
                detail_redline2.setVisibility(View.VISIBLE);
                if (bookInfo_fragment == null) {
                    bookInfo_fragment = new BookInfo_fragment();
                    transaction.add(R.id.detail_content, bookInfo_fragment, "info");
                } else {
                    transaction.show(bookInfo_fragment);
                }
                break;
        }
        // The hide and the add or show are applied together in this one transaction.
        transaction.commit();

    }
}
