/*
 * Shows a fixed about screen with a custom title bar whose label is set in code, and closes when
 * titleLeft is called.
 */
package com.norvalia.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norvalia.ebook.R;

public class AboutUsActivity extends Activity {
    private TextView mTitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title must be requested before setContentView; setFeatureInt then applies the
        // title layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_about_us);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

        initView();
    }

    private void initView() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("关于壹书会");
    }


    public void titleLeft(View v) {
        this.finish();
    }
}
