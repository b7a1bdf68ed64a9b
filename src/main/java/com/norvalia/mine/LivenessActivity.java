/*
 * Shows the user's activity score and the rules for earning it. onCreate builds the custom-title
 * screen, fills fixed labels and shows the score cached under "user_liveness". It then fires two
 * independent POST requests: one for the user's own records (type=MYHYD, sent with the stored user
 * id and password) and one for the rule table (type=HYDGZ). Each successful reply is parsed
 * through JsonUtil and replaces the adapter of the list or the grid. Neither request depends on
 * the other, so the replies may arrive in either order, and failures are only printed.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvalia.adapter.LiveGridAdater;
import com.norvalia.adapter.LivenessListViewAdapter;
import com.norvalia.bean.PointBean;
import com.norvalia.bean.PointRuleBean;
import com.norvalia.bean.RulesBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class LivenessActivity extends Activity {
    private TextView mLivenessTv;
    private TextView point_name_tv;
    private TextView point_rule_tv;
    private TextView point_biao;
    private TextView mTitleName;
    private ImageView mIcon;
    private FinalHttp mFinalHttp;
    private AjaxParams mAjaxParams;
    private ListView point_lv;
    private List<PointBean> livenesslist;
    private Gson mGson;
    private RulesBean mRulesBean;
    private List<PointRuleBean> rulelist = new ArrayList<>();
    private List<PointRuleBean> mRuleBeans = new ArrayList<PointRuleBean>();
    private GridView point_gv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, and setFeatureInt after it, or the
        // custom title layout is not applied.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_point);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initData() {
        mTitleName.setText("我的活跃度");
        // Shows the value LoginActivity saved at login straight away; neither request below
        // updates this text.
        mLivenessTv.setText(SpUtil.getUserMsg(this, "user_liveness"));
        myLiveness();
        livenessRule();
    }

    private void initView() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mIcon = (ImageView) findViewById(R.id.point_img);
        mIcon.setImageResource(R.mipmap.icon_gold_star);
        mLivenessTv = (TextView) findViewById(R.id.point_liveness_tv);
        point_name_tv = (TextView) findViewById(R.id.point_name_tv);
        point_name_tv.setText("当前活跃度");
        point_rule_tv = (TextView) findViewById(R.id.point_rule_tv);
        point_rule_tv.setText("可参加游戏、抽奖获得有价积分");
        point_gv = (GridView) findViewById(R.id.point_gv);
        point_biao = (TextView) findViewById(R.id.point_biao);
        point_biao.setText("活跃度标准(每天只有一次获取机会)");
        point_lv = (ListView) findViewById(R.id.point_lv);
    }


    /**
     * Creates a new client and parameter set on each call, so the fields only ever hold the most
     * recent request.
     */
    public void myLiveness() {
        mFinalHttp = new FinalHttp();
        mAjaxParams = new AjaxParams();
        mAjaxParams.put("ve", "a1d");
        // Both credentials are read back from the values LoginActivity stores under "user_id" and
        // "user_password" after a successful login.
        mAjaxParams.put("userid", SpUtil.getUserMsg(this,"user_id"));
        mAjaxParams.put("pwd",SpUtil.getUserMsg(this,"user_password"));

        mFinalHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=MYHYD",
                mAjaxParams, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        livenesslist = new ArrayList<>();
                        livenesslist = JsonUtil.parserPoint(s);
                        // A null parse result leaves whatever adapter the list already had, or
                        // none, in place.
                        if (livenesslist != null) {
                            setAdapter();

                        }
                        System.out.println("--我的活跃度--" + s);

                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        System.out.println("--我的活跃度失败--" + t);
                    }
                });


    }

    //活跃度规则
    public void livenessRule() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("ve", "a1d");
        // Only the version parameter is sent, so the rule table is fetched without any user
        // credentials.
        fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=HYDGZ", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println("--活跃度规则--" + s);
                rulelist = JsonUtil.parserPointRule(s);
                System.out.println("--活跃度size--"+rulelist.size());
                // Each successful reply builds a new grid adapter over the freshly parsed
                // rulelist.
                if (rulelist != null)
                setGridAdapter();

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("--活跃度规则失败--" + t);
            }
        });
    }
    /**
     * Replaces the adapter instead of notifying the old one, so the list always shows the latest
     * parsed reply.
     */
    void setAdapter() {

        LivenessListViewAdapter adapter = new LivenessListViewAdapter(this, livenesslist);
        point_lv.setAdapter(adapter);
    }

    void setGridAdapter() {
        LiveGridAdater adater = new LiveGridAdater(this,rulelist);
        point_gv.setAdapter(adater);
    }

    /**
     * Public with a View parameter so a layout can bind it as a click handler; it simply closes
     * the screen.
     */
    public void titleLeft(View v) {
        finish();
    }
}
