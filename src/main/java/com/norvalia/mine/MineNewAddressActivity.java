/*
 * Form for adding an address. The area row opens AddrAreaActivity for a result and copies the
 * returned area text into the form. The save button posts the user id, name, phone and the area
 * joined to the detail text to the setaddress endpoint, then reports the outcome with a toast. The
 * activity is registered with EventBus between onCreate and onDestroy, so it can receive a
 * MineAddressListviewAdapter posted on the main thread and keep it in adapter.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.adapter.MineAddressListviewAdapter;
import com.norvalia.ebook.R;
import com.norvalia.tools.SpUtil;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MineNewAddressActivity extends Activity implements View.OnClickListener {
	private ImageButton title_menu_btn, title_msg_btn;
	private TextView title_mine_edit;
	private EditText addr_new_tel, addr_new_name, addr_new_detail;
	private RelativeLayout addr_new_arealayout;
	private TextView mine_area_text;
	private Intent intent;
	private AjaxParams par, pap;
	MineAddressListviewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_new_address);
		EventBus.getDefault().register(this);
		iniView();
		iniEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus handler; the instance created first is replaced at once, so adapter ends up holding
	 * newadapter.
	 */
	public void onEventMainThread(MineAddressListviewAdapter newadapter) {
		adapter = new MineAddressListviewAdapter(this);
		adapter = newadapter;
	}

	private void iniEvent() {
		title_menu_btn.setOnClickListener(this);
		addr_new_arealayout.setOnClickListener(this);
		title_msg_btn.setOnClickListener(this);
	}

	private void iniView() {
		title_menu_btn = (ImageButton) findViewById(R.id.title_menu_btn);
		title_msg_btn = (ImageButton) findViewById(R.id.title_msg_btn);
		title_mine_edit = (TextView) findViewById(R.id.title_mine_btn);
		title_menu_btn.setBackgroundResource(R.mipmap.icon_back);
		title_msg_btn.setBackgroundResource(R.mipmap.info_save_btn);
		title_mine_edit.setText("新增地址");
		addr_new_tel = (EditText) findViewById(R.id.addr_new_tel);
		addr_new_arealayout = (RelativeLayout) findViewById(R.id.addr_new_arealayout);
		mine_area_text = (TextView) findViewById(R.id.mine_area_text);
		addr_new_name = (EditText) findViewById(R.id.addr_new_name);
		addr_new_detail = (EditText) findViewById(R.id.addr_new_detail);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addr_new_arealayout:
			// The from extra tells AddrAreaActivity which screen asked, and 209 is the request
			// code, which onActivityResult does not check.
			intent = new Intent(this, AddrAreaActivity.class);
			intent.putExtra("from", "add_new_local_addr");
			startActivityForResult(intent, 209);
			break;
		case R.id.title_menu_btn:
			finish();
			break;
		case R.id.title_msg_btn:
			par = new AjaxParams();
			par.put("userid", SpUtil.getUserMsg(this, "user_id"));
			// Area and detail are joined with an underscore, e.g. area A and detail B are sent as
			// A_B; an empty area still yields a leading underscore.
			par.put("diqu", mine_area_text.getText().toString() + "_"
					+ addr_new_detail.getText().toString());
			par.put("name", addr_new_name.getText().toString());
			par.put("phone", addr_new_tel.getText().toString());
			requestNew(par);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result updates the area text from its area extra, whatever the request code.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			mine_area_text.setText(bundle.getString("area"));
		}
	}

	public void requestNew(AjaxParams params) {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(
				BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=setaddress&lx=0",
				params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						System.out.println("new--address--sucess--" + s);
						// A reply containing 失败 is reported as the membership level being too low,
						// and any other reply counts as created. The screen stays open either way.
						if (s.contains("失败")) {
							Toast.makeText(MineNewAddressActivity.this, "会员等级还太低",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MineNewAddressActivity.this, "新建成功",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A network failure shows a generic request-failed toast.
						Toast.makeText(MineNewAddressActivity.this, "哎呀，数据请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
