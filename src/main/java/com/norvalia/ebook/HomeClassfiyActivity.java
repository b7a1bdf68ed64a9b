/*
 * Shows the book category grid. onCreate sets a custom title bar, binds the views, reads where the
 * screen was opened from, and then posts a category request. On success the response is split into
 * a list of parent categories and one flat list of all their children, and both go to the grid's
 * adapter together with the from_where value and this activity. The title menu button closes the
 * screen, and a failed request only logs and shows a toast. classfiySearch checks the text of a
 * search field and opens SearchActivity with it.
 */
package com.norvalia.ebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvalia.adapter.PClassfiyGridviewAdapter;
import com.norvalia.bean.ClassfiyBean;
import com.norvalia.search.SearchActivity;
import com.norvalia.tools.FormatUtil;
import com.norvalia.tools.ToastUtil;
import com.norvalia.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HomeClassfiyActivity extends Activity implements View.OnClickListener {

    private GridView p_classfiy_grid, c_classfiy_gird;
    private TextView mTitleName;
    private ImageButton mtitle_menu_btn;
    private PClassfiyGridviewAdapter padapter;
    private Button classfiy_search_btn;
    private ClearEditText classfiy_edit;
    private String searchInfo;
    private AjaxParams par;
    /**
     * Every parent's children in one list, in the parents' order; requestClassfiy fills it.
     */
    private List<ClassfiyBean.Ds.ClassfiyChild> cclassfiylist;
    private List<ClassfiyBean.Ds> pclassfiylist;
    private Intent intent;
    private String mFromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom-title feature has to be requested before setContentView, and the title layout
        // can only be set after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.bookclassfiy);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        // Views are bound before listeners are attached. from_where is read before the request,
        // because the response builds the adapter that uses it.
        iniView();
        iniEvent();
        iniData();
        par = new AjaxParams();
        par.put("ve", "a1d");
        requestClassfiy(par);

    }

    private void iniData() {
        // This is null when the launching Intent has no from_where extra.
        mFromWhere = getIntent().getStringExtra("from_where");
    }

    private void iniEvent() {
        mtitle_menu_btn.setOnClickListener(this);
    }

    private void iniView() {
        mTitleName = (TextView) findViewById(R.id.title_name);
        mtitle_menu_btn = (ImageButton) findViewById(R.id.title_menu_btn);
        mTitleName.setText("图书分类");

        p_classfiy_grid = (GridView) findViewById(R.id.p_classfiy_grid);
    }

    public void setAdapter() {
        padapter = new PClassfiyGridviewAdapter(HomeClassfiyActivity.this,
                pclassfiylist, cclassfiylist, mFromWhere, this);
        p_classfiy_grid.setAdapter(padapter);

    }

    /**
     * 获取分类信息
     */
    public void requestClassfiy(AjaxParams params) {

        // Each call makes its own client; the response is handled in the callback.
        FinalHttp finalHttp = new FinalHttp();

        String urlclassfiy = BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=FENGL";
        finalHttp.post(urlclassfiy, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String strResult) {
                super.onSuccess(strResult);

                Gson gson = new Gson();
                ClassfiyBean classfiyBean = gson.fromJson(strResult, ClassfiyBean.class);
                List<ClassfiyBean.Ds> dses = classfiyBean.getDs();
                // Both lists are rebuilt on each success. Example: parents A (children a1, a2) and
                // B (child b1) give pclassfiylist [A, B] and cclassfiylist [a1, a2, b1].
                pclassfiylist = new ArrayList<ClassfiyBean.Ds>();
                cclassfiylist = new ArrayList<ClassfiyBean.Ds.ClassfiyChild>();
                for (int m = 0; m < dses.size(); m++) {
                    ClassfiyBean.Ds pbean = dses.get(m);
                    List<ClassfiyBean.Ds.ClassfiyChild> chclassfiy = pbean.get子类();
                    pclassfiylist.add(pbean);
                    for (int n = 0; n < chclassfiy.size(); n++) {
                        ClassfiyBean.Ds.ClassfiyChild cbean = chclassfiy.get(n);
                        cclassfiylist.add(cbean);
                    }

                }
                // The adapter is created only here, so the grid stays empty until a response
                // arrives.
                setAdapter();

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On failure it only logs and shows a toast; there is no retry, and the grid stays
                // without an adapter.
                super.onFailure(t, errorNo, strMsg);
                System.out.println("gson--classfiy--faild--" + t);
                Toast.makeText(HomeClassfiyActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
            }

        });

    }

    @Override
    public void onClick(View v) {
        // Only the title menu button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.title_menu_btn:
                finish();
                break;

            default:
                break;
        }
    }

    private void classfiySearch(View view) {
        searchInfo = classfiy_edit.getText().toString();

        // Two checks run in order, each with its own toast. Only text that passes both opens
        // SearchActivity, with search_info set to the text and from_where set to home_fragment.
        if (FormatUtil.isNull(searchInfo)) {  //先判断是否非空
            ToastUtil.shortToast(HomeClassfiyActivity.this, "内容不能为空");
        } else {
            // TextUtils.isEmpty is true for null text or text of length zero.
            if (TextUtils.isEmpty(searchInfo)) {
                ToastUtil.shortToast(HomeClassfiyActivity.this, "请填写要搜索的内容");
            } else {
                intent = new Intent(HomeClassfiyActivity.this, SearchActivity.class);
                intent.putExtra("search_info", searchInfo);
                intent.putExtra("from_where", "home_fragment");
                startActivity(intent);
            }
        }


    }
}
