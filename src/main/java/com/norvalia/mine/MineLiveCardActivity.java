/*
 * Activates a membership card for the signed-in user. iniView calls usertype, which fetches the
 * available user types with lx 0 and loads them into the spinner. Each spinner selection records
 * the chosen type's ID in lxid. The activate button calls liveCard, which posts the stored
 * credentials, lxid, the card number and the key. A reply whose parsed result contains 成功 stores
 * lxid as the local user_type and closes the screen; any other reply is only shown as a toast.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.adapter.UsertypeSpinnerAdapter;
import com.norvalia.bean.UserTypeBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineLiveCardActivity extends Activity implements View.OnClickListener {
	private ImageButton title_menu_btn, title_msg_btn;
	private TextView title_mine_edit;
	private EditText live_kahao, live_pwd, live_yzm;
	private Button live_livebtn;
	private List<UserTypeBean> Usertypebeans;
	private Spinner live_lxspinner;
	/**
	 * ID of the user type picked in the spinner. It is null until the spinner reports a selection,
	 * and liveCard posts whatever it holds at click time.
	 */
	String lxid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_livecard);
		iniView();
		iniEvent();
	}

	private void iniEvent() {
		title_menu_btn.setOnClickListener(this);
		live_livebtn.setOnClickListener(this);

	}

	private void iniView() {
		title_menu_btn = (ImageButton) findViewById(R.id.title_menu_btn);
		title_msg_btn = (ImageButton) findViewById(R.id.title_msg_btn);
		title_mine_edit = (TextView) findViewById(R.id.title_mine_btn);
		title_menu_btn.setBackgroundResource(R.mipmap.icon_back);
		title_msg_btn.setVisibility(View.GONE);
		title_mine_edit.setText("会员卡激活");
		live_kahao = (EditText) findViewById(R.id.live_kahao);
		live_pwd = (EditText) findViewById(R.id.live_pwd);
		live_yzm = (EditText) findViewById(R.id.live_yzm);
		live_livebtn = (Button) findViewById(R.id.live_livebtn);
		live_lxspinner = (Spinner) findViewById(R.id.live_lxspinner);
		usertype();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.live_livebtn:
			liveCard();
			break;
		case R.id.title_menu_btn:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Each call builds a fresh client and parameter set, reading the card number and key from the
	 * text fields at click time.
	 */
	public void liveCard() {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("ve", "a1d");
		params.put("userid", SpUtil.getUserMsg(this, "user_id"));
		params.put("pwd", SpUtil.getUserMsg(this, "user_password"));
		params.put("lx", lxid);
		System.out.println("--lxid--"+lxid);
		params.put("kahao",live_kahao.getText().toString());
		params.put("miyao",live_pwd.getText().toString());
		fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=HYK", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						System.out.println("--livecard--sucess--" + s);
						// The parsed result text is both the success test and the toast message,
						// so the user sees the same string the server returned.
						String result = JsonUtil.parserResult(s);
						if (result.contains("成功")) {
							// The selected type is saved locally as user_type only on success,
							// before the screen finishes.
							SpUtil.saveUserMsg(MineLiveCardActivity.this, "user_type", lxid);
							Toast.makeText(MineLiveCardActivity.this, result,
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(MineLiveCardActivity.this, result,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A network failure is only logged, and the user gets no toast.
						System.out.println("--livecard--faild--" + t);
					}
				});
	}

	/**
	 * Fetches the type list once, when the view is built; the spinner has no adapter until this
	 * reply has been parsed.
	 */
	private void usertype() {
		AjaxParams params = new AjaxParams();
		params.put("ve", "a1d");
		params.put("lx", "0");
		FinalHttp fh = new FinalHttp();
		fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GUT", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String s) {
						try {
							// A new list is built for each reply, filled from the ds array with
							// each object's ID, type name, borrow days and Package fields.
							Usertypebeans = new ArrayList<UserTypeBean>();
							JSONObject json = new JSONObject(s);
							JSONArray bookarray = json.optJSONArray("ds");
							JSONObject usertype_object = null;
							// If ds is absent, optJSONArray yields null and length() throws. That
							// error, or any missing field, lands in the catch below and leaves the
							// spinner without an adapter or listener.
							for (int i = 0; i < bookarray.length(); i++) {
								UserTypeBean bean = new UserTypeBean();
								usertype_object = bookarray.getJSONObject(i);
								bean.setId(usertype_object.getString("ID"));
								bean.setLxname(usertype_object.getString("类型名称"));
								bean.setBorrowday(usertype_object.getString("书籍借出天数"));
								bean.setPakage(usertype_object.getString("Package"));
								Usertypebeans.add(bean);
							}
							System.out.println("--JSON--" + s);
							System.out.println("--beans--"
									+ Usertypebeans.toString());
							// The adapter and the selection listener are attached only after the
							// whole array parsed without error.
							setAdapter();
							live_lxspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int position, long id) {
									// The selected item is read from the spinner's adapter, and
									// its ID becomes the type sent on activation.
									UserTypeBean ubean = (UserTypeBean) parent.getAdapter().getItem(position);
									lxid = ubean.getId();
									
								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parent) {
									
								}
								
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(s);
						System.out.println("--pakage--sucess--" + s);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("--pakage--faild--" + t);
					}
				});
	}

	/**
	 * Binds the parsed Usertypebeans to the spinner, so it must run after usertype has filled the
	 * list.
	 */
	void setAdapter() {
		UsertypeSpinnerAdapter adapter = new UsertypeSpinnerAdapter(
				MineLiveCardActivity.this, Usertypebeans, 1);
		live_lxspinner.setAdapter(adapter);
	}
}
