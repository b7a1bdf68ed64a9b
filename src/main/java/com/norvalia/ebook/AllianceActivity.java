/*
 * Shows a server page in a WebView under the custom title bar. onCreate binds the views before
 * initData sets the title and loads the page.
 */
package com.norvalia.ebook;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

public class AllianceActivity extends Activity{

    private TextView mTitleName;
    private WebView mWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_alliance);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
         initView();
        initData();
    }

    private void initData(){
        mTitleName.setText("联盟商家");
        // Only the URL is loaded. No WebView settings are changed, so JavaScript stays off, which
        // is the WebView default.
        mWeb.loadUrl(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=LMSH");
    }

    private void initView(){
        mTitleName = (TextView) findViewById(R.id.title_name);
        mWeb =(WebView)findViewById(R.id.alliance_webview);
    }

    public void titleLeft(View view) {
        finish();
    }
}
