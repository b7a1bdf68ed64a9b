/*
 * Settings screen with an about page, a version-check handler and logout. The logout button is
 * shown only when the stored is_login value is "1". quitLogin builds a confirmation dialog whose
 * confirm action sets is_login to "0", returns result code 113 with a quit_user text for the
 * caller to display, and closes the screen. Cancelling only dismisses the dialog.
 */
package com.norvalia.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.ebook.R;
import com.norvalia.tools.SpUtil;
import com.norvalia.view.CustomDialog;

public class SettingsActivity extends Activity {
    
    private Button mQuitBtn;
    private TextView mTitleName;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_settings);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title);
        initView();
        initData();
    }

    public void checkNewVersion(View v) {
    }

    public void aboutOurs(View v) {
        mIntent = new Intent(this,AboutUsActivity.class);
        startActivity(mIntent);
    }

    public void quitLogin(View v) {
        final CustomDialog dialog = new CustomDialog(this,this);
        dialog.setContent("确定退出当前账号吗？");
        dialog.setPositiveBtn("确定", new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Marking the user as logged out comes before finishing, so screens that read
                // is_login afterwards see "0".
                SpUtil.saveUserMsg(SettingsActivity.this,"is_login","0");
                dialog.dismiss();
                mIntent = new Intent();
                mIntent.putExtra("quit_user", "点击登录/注册");
                // A custom result code 113 rather than RESULT_OK; the caller reads the quit_user
                // extra as its new label.
                setResult(113, mIntent);
                finish();
            }
        });
        dialog.setNegativeBtn("取消", new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void initData() {
        mTitleName.setText("设置");
        // Any stored value other than "1" hides the logout button.
        if (!(SpUtil.getUserMsg(this, "is_login").equals("1"))) {
            mQuitBtn.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mQuitBtn = (Button) findViewById(R.id.settings_quit_btn);
    }

    public void titleLeft(View v) {
        finish();
    }
}
