/*
 * Shows the logged-in user's delivery addresses, fetched from the server's GADRE endpoint using
 * the stored user id and password. onCreate reads the "tag" extra, binds the views and, only when
 * the stored "is_login" value is "1", posts the request. onRestart posts it again, so the list
 * reloads whenever the activity comes back to the front. Each successful reply replaces
 * adderssList and builds a fresh adapter with the current flag. When tag is "1", tapping a row
 * hands that address and its diquID back to the caller.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norvalia.adapter.MineAddressListviewAdapter;
import com.norvalia.bean.MineAddressBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MineAddressActivity extends Activity implements View.OnClickListener {

	private Button mine_addaddr;
	private ListView addrListView;
	/**
	 * Replaced as a whole by every successful fetch; the adapter is rebuilt over the new list
	 * rather than notified.
	 */
	private List<MineAddressBean> adderssList;
	private TextView mine_addr_name, mine_addr_tel, mine_addr_addr,title_edit;
	private MineAddressListviewAdapter addradapter;
	private MineAddressBean addressBean;
	private ImageView mine_newaddr;
	private LinearLayout mine_addr_dellayout;
	private FinalHttp mFinalHttp;
	private AjaxParams mAjaxParams, par;
	private Intent intent;
	private ImageButton title_menu_btn,title_msg_btn;
	private String diquID;
	/**
	 * Passed to the adapter; becomes 1 only for a logged-in user whose stored "use_addr" is "0",
	 * otherwise stays 0.
	 */
	int flag;
	/**
	 * "1" puts the screen in pick mode; "1".equals(tag) keeps a missing extra (null) out of pick
	 * mode.
	 */
	String tag;
	private int cur_pos = -1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_address);
		tag=getIntent().getStringExtra("tag");
		System.out.println("--tag--" + getIntent().getStringExtra("tag"));
		iniView();
		iniEvent();

	}

	private void iniEvent() {
		mine_newaddr.setOnClickListener(this);
		mine_addaddr.setOnClickListener(this);
		title_menu_btn.setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The argument is ignored, because requestAddr rebuilds its parameters from the stored
		// credentials on each call.
		requestAddr(mAjaxParams);
	}

	private void setAdapter() {
		// A new adapter per fetch means the list shows exactly the latest reply.
		addradapter = new MineAddressListviewAdapter(this, adderssList, this,flag);
		addrListView.setAdapter(addradapter);

	}

	private void iniView() {
		title_menu_btn = (ImageButton) findViewById(R.id.title_menu_btn);
		title_msg_btn = (ImageButton) findViewById(R.id.title_msg_btn);
		title_edit = (TextView) findViewById(R.id.title_mine_btn);
		
		title_menu_btn.setBackgroundResource(R.mipmap.icon_back);
		
		title_msg_btn.setVisibility(View.GONE);
		
		title_edit.setText("收货地址");
		
		mine_addaddr = (Button) findViewById(R.id.mine_addaddr);
		addrListView = (ListView) findViewById(R.id.mine_addrlistview);
		mine_newaddr = (ImageView) findViewById(R.id.mine_newaddr);
		mine_addr_dellayout = (LinearLayout) findViewById(R.id.mine_addr_dellayout);
		// Without a login only a toast appears, and the list stays empty with no adapter.
		if (SpUtil.getUserMsg(this, "is_login").equals("1")) {
			// The reply is handled on a later main-thread turn, so flag set just below is already
			// in place when setAdapter reads it.
			requestAddr(mAjaxParams);
			System.out.print("--user_addr--" + SpUtil.getUserMsg(this, "use_addr").equals("0"));
			if (SpUtil.getUserMsg(this, "use_addr").equals("0")) {
			flag=1;
			System.out.print("--user_addr--" + SpUtil.getUserMsg(this, "user_addr").equals("0"));
		}
		} else {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
		}
	}

	/** 用asyncHttpClient请求地址 **/
	private void requestAsync() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("ve", "a1d");
		param.put("userid", SpUtil.getUserMsg(this, "user_id"));
		param.put("pwd", SpUtil.getUserMsg(this, "user_password"));
		client.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GADRE", param, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				adderssList = JsonUtil.parserAddress(new String(responseBody));
				setAdapter();
				// Each pass writes entries 0 and 1 under the addr_id1/addr_detail1 and
				// addr_id2/addr_detail2 keys, whatever the value of j.
				for (int j = 0; j < adderssList.size(); j++) {

					addressBean = new MineAddressBean();
					addressBean = adderssList.get(j);
					System.out.println("request--parser--" + addressBean.getContact());
					System.out.println("request--parser--addrid--" + addressBean.getId());
					SpUtil.saveUserMsg(MineAddressActivity.this, "addr_id1", adderssList.get(0).getId());
					SpUtil.saveUserMsg(MineAddressActivity.this, "addr_detail1", adderssList.get(0).getAddress());

					SpUtil.saveUserMsg(MineAddressActivity.this, "addr_id2", adderssList.get(1).getId());
					SpUtil.saveUserMsg(MineAddressActivity.this, "addr_detail2", adderssList.get(1).getAddress());

				}
				System.out.println("request--sucess--" + new String(responseBody));

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				System.out.println("request--faild--" + error);
				Toast.makeText(MineAddressActivity.this, "哎呀，网络出错了", Toast.LENGTH_SHORT).show();

			}
		});

	}

	/**
	 * FinalHttp请求 方式
	 * **/
	private void requestAddr(final AjaxParams params) {
		// Credentials are read again here, so a change of stored user is picked up on the next
		// load.
		mAjaxParams = new AjaxParams();
		mAjaxParams.put("ve", "a1d");
		mAjaxParams.put("userid", SpUtil.getUserMsg(this, "user_id"));
		mAjaxParams.put("pwd", SpUtil.getUserMsg(this, "user_password"));
		mFinalHttp = new FinalHttp();
		mFinalHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GADRE", mAjaxParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				System.out.println("final--sucess-->" + s);
				adderssList = JsonUtil.parserAddress(s);
				setAdapter();
				System.out.print("--tag--");
				// tag 为 "1" 时点击条目返回所选地址
				if ("1".equals(tag)) {
					addrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							MineAddressBean bean = (MineAddressBean) parent.getAdapter().getItem(position);
							Intent intent = new Intent();
							intent.putExtra("address", bean.getAddress());
							intent.putExtra("diquID", bean.getDiquID());
							System.out.println(adderssList.get(position).getDiquID() + "++++++++++++");
							// 200 is a custom result code, not RESULT_OK, so the caller has to
							// test for 200 to read "address" and "diquID".
							setResult(200, intent);
							finish();

						}
					});
				}

				// After the loop, addressBean and diquID hold the values of the last entry in the
				// list.
				for (int j = 0; j < adderssList.size(); j++) {
					addressBean = new MineAddressBean();
					addressBean = adderssList.get(j);
					diquID=addressBean.getDiquID();
					System.out.println("request--parser--" + addressBean.getContact());
					System.out.println(diquID+"=================diquID");

				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("final-faild--" + t);
				Toast.makeText(MineAddressActivity.this, "网络出错了", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 请求删除地址
	 **/
	private void requestDelet(AjaxParams mparams) {
		// Deletes the address whose id is in addressBean (the last one left by the fetch loop),
		// sending it as "lx"; the method's argument is not read.
		FinalHttp fhttp = new FinalHttp();
		par = new AjaxParams();
		par.put("ve", "a1d");
		par.put("userid", SpUtil.getUserMsg(this, "user_id"));
		par.put("pwd", SpUtil.getUserMsg(this, "user_password"));
		par.put("lx", addressBean.getId() + "");

		fhttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=DAD", par, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				// A successful delete only logs; the list is not reloaded here.
				super.onSuccess(s);
				System.out.println("delAddr--sucess-->" + s);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("delAddr--sucess-->" + t);
				Toast.makeText(MineAddressActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_newaddr:
			// The image hides itself when tapped.
			mine_newaddr.setVisibility(View.GONE);
			break;
		case R.id.mine_addaddr:
			// On return from the new-address screen, onRestart reloads the list.
			intent = new Intent(MineAddressActivity.this, MineNewAddressActivity.class);
			startActivity(intent);
			break;
		case R.id.title_menu_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
