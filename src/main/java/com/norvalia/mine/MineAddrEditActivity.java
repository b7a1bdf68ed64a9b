/*
 * Edits one saved delivery address and sends the change to the server. The name and phone come
 * from the launching intent and are locked. The user picks a region in AddrAreaActivity, whose
 * result fills the region text and its id, and then types the street detail. The save button posts
 * all of this (type=setaddress) together with the stored credentials and the caller's "lx" extra,
 * and also sets result 76 carrying the combined address and region id. A reply that contains the
 * success text closes the screen.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.adapter.MineAddressListviewAdapter;
import com.norvalia.ebook.R;
import com.norvalia.tools.SpUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MineAddrEditActivity extends Activity implements View.OnClickListener {

    private ImageButton title_menu_btn;
    private ImageButton title_msg_btn;
    private TextView title_mine_edit;
    private Intent intent;
    private EditText addr_new_tel;
    private EditText addr_new_name;
    private TextView mine_area_text;
    private RelativeLayout addr_new_arealayout;
    private EditText addr_new_detail;
    private MineAddressListviewAdapter adapter;
    AjaxParams par;
    AjaxParams pap;
    String from;
    String tel;
    String name;
    /**
     * Region id from the area picker; it stays null until a region is chosen and is sent as diquid
     * either way.
     */
    String quid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No custom title feature here; the layout has its own title buttons, which iniView
        // restyles.
        setContentView(R.layout.mine_new_address);
        iniView();
        iniEvent();
    }

    private void iniEvent() {
        addr_new_arealayout.setOnClickListener(this);
        title_menu_btn.setOnClickListener(this);
        title_msg_btn.setOnClickListener(this);
    }

    private void iniView() {
        title_menu_btn = (ImageButton) findViewById(R.id.title_menu_btn);
        title_msg_btn = (ImageButton) findViewById(R.id.title_msg_btn);
        title_mine_edit = (TextView) findViewById(R.id.title_mine_btn);
        title_menu_btn.setBackgroundResource(R.mipmap.icon_back);
        title_msg_btn.setBackgroundResource(R.mipmap.info_save_btn);
        title_mine_edit.setText("修改地址");
        addr_new_tel = (EditText) findViewById(R.id.addr_new_tel);
        mine_area_text = (TextView) findViewById(R.id.mine_area_text);
        addr_new_name = (EditText) findViewById(R.id.addr_new_name);
        addr_new_detail = (EditText) findViewById(R.id.addr_new_detail);
        addr_new_arealayout = (RelativeLayout) findViewById(R.id.addr_new_arealayout);
        addr_new_name.setText(getIntent().getStringExtra("name"));
        // Name and phone stay fixed to what the caller passed, so only the region and the detail
        // can change.
        addr_new_name.setEnabled(false);
        addr_new_tel.setText(getIntent().getStringExtra("tel"));
        addr_new_tel.setEnabled(false);
    }
    public void requestEdit() {
        FinalHttp fh = new FinalHttp();
        pap = new AjaxParams();
        pap.put("ve", "a1d");
        pap.put("userid", SpUtil.getUserMsg(this,"user_id"));
        pap.put("pwd",SpUtil.getUserMsg(this,"user_password"));
        pap.put("name", addr_new_name.getText().toString());
        // The region text and the street detail are joined with an underscore, so region "A" and
        // detail "B" are sent as "A_B".
        pap.put("diqu", mine_area_text.getText()+"_"+addr_new_detail.getText());
        pap.put("diquid", quid);
        pap.put("phone", addr_new_tel.getText().toString());
        // lx is passed through unchanged from the launching intent.
        pap.put("lx", getIntent().getStringExtra("lx"));
        System.out.println("canshu--name--"+addr_new_name.getText().toString());
        System.out.println("canshu--phone--"+addr_new_tel.getText().toString());
        System.out.println("canshu--diqu--"+mine_area_text.getText()+"_"+addr_new_detail.getText());
        System.out.println("canshu--lx--"+getIntent().getStringExtra("lx"));


        fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=setaddress", pap, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println("编辑地址成功" + s);
                // Any reply that contains the success text counts as success; anything else shows
                // the failure toast and keeps the screen open.
                if (s.contains("成功")) {
                    Toast.makeText(MineAddrEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                    adapter = new MineAddressListviewAdapter(MineAddrEditActivity.this);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(MineAddrEditActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("编辑地址成功" + t);
                Toast.makeText(MineAddrEditActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addr_new_arealayout:
                Intent intent = new Intent(this, AddrAreaActivity.class);
                intent.putExtra("from", "add_new_local_addr");
                // 219 identifies the picker request, although onActivityResult does not check the
                // request code.
                startActivityForResult(intent, 219);
                break;
            case R.id.title_menu_btn:
                finish();
                break;
            case R.id.title_msg_btn:
                //编辑地址请求
                if(!TextUtils.isEmpty(addr_new_detail.getText())){
                requestEdit();}
                else{
                    Toast.makeText(this,"地址添加不完善",Toast.LENGTH_SHORT).show();
                }

                Intent in = new Intent();
                in.putExtra("diqu",mine_area_text.getText()+"_"+addr_new_detail.getText());
                in.putExtra("diquid", quid);
                // Result 76 returns the combined address string and the region id, built the same
                // way as the request's diqu and diquid.
                setResult(76,in);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is read as a picker reply with "area" and "quid" extras, since this screen
        // starts only that one activity for a result.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            mine_area_text.setText(bundle.getString("area"));
            quid = bundle.getString("quid");
        }
    }

}
