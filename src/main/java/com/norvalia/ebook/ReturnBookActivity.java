/*
 * Lets the user return a borrowed package in one of two ways: to one of two saved addresses, or by
 * shipping it with a new area, a detail address, a waybill number and a courier. On creation it
 * asks the server for courier names to fill the spinner, finds the views, loads the user's saved
 * addresses, and builds a shared parameter set with the package id and credentials. Checkbox
 * listeners set flags, setState settles them into one consistent choice, and Setbackgroud paints
 * the boxes from those flags. The submit button reads the flags and posts the shared parameters
 * with lx set to 1, 2 or 3.
 */
package com.norvalia.ebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.bean.MineAddressBean;
import com.norvalia.mine.AddrAreaActivity;
import com.norvalia.search.SearchActivity;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的还书
 * 
 */
public class ReturnBookActivity extends Activity implements View.OnClickListener {
	private ImageButton title_menu_btn,title_msg_btn;
	private TextView title_mine_edit;
	/**
	 * benSelected and waiSelected record which group is active. Both start false, so submitting
	 * before any box is touched sends nothing. After a listener has run setState and then
	 * Setbackgroud, exactly one of them is true.
	 */
	boolean benSelected = false,waiSelected = false;
	private Button return_btn;
	private CheckBox return_ben_check,return_wai_check,return_ben_check1,return_wai_check1,return_ben_check2;
	private TextView return_addr1,return_addr2,return_addr1_det,return_addr2_det,return_addrnew;
	private EditText return_beizhu1,return_beizhu2,return_yundanhao,return_addrnewdet;
	private Spinner return_wuliuspinner;
	/**
	 * Built once in onCreate; each submit adds or overwrites lx, address, diquid and beizhu on
	 * this same object before posting it.
	 */
	AjaxParams params;
	String address1,address2;
	List<String> wuliulist;
	private MineAddressBean addressBean;
	/**
	 * Only the listeners set benChecked1 directly; setState derives benChecked2 as its opposite
	 * while the first group is selected.
	 */
	boolean benChecked1,benChecked2,waiChecked1;//benChecked1为ben_check1,benchecked2为ben_check2
	/**
	 * Filled by defaultAdder's callback; entries 0 and 1 supply diquid for choices 1 and 2.
	 */
	private List<MineAddressBean> adderssList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_book);
		//获取物流公司数据
		ReturnWuliu();
		
		//初始化控件
		iniView();
		// Version tag, the package passed in as bagId, and the stored user id and password go into
		// every return request.
		params = new AjaxParams();
		params.put("ve", "a1d");
		String orderid = getIntent().getStringExtra("bagId");
		System.out.println("--orderid--"+orderid);
		params.put("packageid", orderid);
		params.put("userid", SpUtil.getUserMsg(this, "user_id"));
		params.put("pwd", SpUtil.getUserMsg(this, "user_password"));
		//初始化事件
		iniEvent();
		

	}
	/**
	 * Sends the back, area and submit clicks to onClick, and gives each checkbox a listener that
	 * sets flags, then calls setState to settle the choice and Setbackgroud to redraw it.
	 */
	private void iniEvent() {
		//返回上一页
		title_menu_btn.setOnClickListener(this);
		//选择新地址所在地区
		return_addrnew.setOnClickListener(this);
		//提交
		return_btn.setOnClickListener(this);
		//CheckBox监听事件
		return_ben_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the group box selects it with address 1. Unchecking it clears the
				// group, so setState switches to the shipping route.
				if(isChecked){
					benSelected = true;
					benChecked1 = true;
					setState();
					Setbackgroud();
				}else{
					benSelected = false;
					benChecked1 = false;
					setState();
					Setbackgroud();
				}
			}
		});
		return_ben_check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					benSelected = true;
					benChecked1 = true;
					setState();
					Setbackgroud();
				}else{
					// Unchecking address 1 keeps the group selected, so setState turns benChecked2
					// on and address 2 becomes the choice.
					benSelected = true;
					benChecked1 = false;
					setState();
					Setbackgroud();
				}
				
			}
		});
		return_ben_check2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking address 2 clears benChecked1, which setState turns into benChecked2 =
				// true; unchecking it brings address 1 back.
				if(isChecked){
					benSelected = true;
					benChecked1 = false;
					setState();
					Setbackgroud();
				}else{
					benSelected = true;
					benChecked1 = true;
					setState();
					Setbackgroud();
				}
				
			}
		});
		return_wai_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking shipping clears benSelected, so setState takes its else branch and
				// clears both address flags. Unchecking falls back to the first group with address
				// 1.
				if(isChecked){
					waiSelected = true;
					waiChecked1 = true;
					benSelected = false;
					setState();
					Setbackgroud();
				}else{
					waiSelected = false;
					waiChecked1 = false;
					benSelected = true;
					benChecked1 = true;
					setState();
					Setbackgroud();
				}
				
			}
		});
	}
	//实时改变checkbox图片
	public void Setbackgroud(){
		// The group box shows checked while either address is chosen, and benSelected is resynced
		// from the two address flags.
		if(benChecked1||benChecked2){
			benSelected = true;
			return_ben_check.setBackgroundResource(R.mipmap.mine_addr_check);
		}
		if(!benChecked1&!benChecked2){
			benSelected = false;
			return_ben_check.setBackgroundResource(R.mipmap.check_gray);
		}
		
		if(benChecked1){
			return_ben_check1.setBackgroundResource(R.mipmap.mine_addr_check);
		}
		if(!benChecked1){
			return_ben_check1.setBackgroundResource(R.mipmap.check_gray);
		}
		if(benChecked2){
			return_ben_check2.setBackgroundResource(R.mipmap.mine_addr_check);
		}
		if(!benChecked2){
			return_ben_check2.setBackgroundResource(R.mipmap.check_gray);
		}
		// Both shipping boxes show waiChecked1, and waiSelected is resynced from it.
		if(waiChecked1){
			waiSelected = true;
			return_wai_check.setBackgroundResource(R.mipmap.mine_addr_check);
		}
		if(!waiChecked1){
			waiSelected = false;
			return_wai_check.setBackgroundResource(R.mipmap.check_gray);
		}
		if(waiChecked1){
			return_wai_check1.setBackgroundResource(R.mipmap.mine_addr_check);
		}
		if(!waiChecked1){
			waiSelected = false;
			return_wai_check1.setBackgroundResource(R.mipmap.check_gray);
		}
		
	}
	//改变三个checkbox开关状态
	public void SetFlag(){
		// Clears the other group's flags when one group is selected, then recomputes the group
		// flags from the individual address and shipping flags.
		if(benSelected){
			waiSelected = false;
			waiChecked1 = false;
		}
		if(waiSelected){
			benSelected = false;
			benChecked1 = false;
			benChecked2 = false;
		}
		if(benChecked1){
			benSelected = true;
		}else {
			benSelected = false;
		}
		if(benChecked2){
			benSelected = true;
			
		}else{
			benSelected = false;
			
		}
		if(waiChecked1){
			waiSelected = true;

		}else{
			waiSelected = false;
			
		}
	}

	/**
	 * Settles the flags into one choice. Example: unchecking ben_check1 gives benSelected true and
	 * benChecked1 false, so benChecked2 becomes true and shipping is cleared. With benSelected
	 * false, shipping is chosen instead and both address flags are cleared.
	 */
	public void setState(){
		if(benSelected){
			waiSelected = false;
			waiChecked1 = false;
			if(benChecked1){
				benChecked2 = false;
			}else{
				benChecked2 = true;
			}
		}else{
			benSelected = false;
			waiSelected = true;
			waiChecked1 = true;
			benChecked1 = false;
			benChecked2 = false;
		}
	}
	//初始化布局
	private void iniView() {
		title_menu_btn = (ImageButton)findViewById(R.id.title_menu_btn);
		title_msg_btn = (ImageButton)findViewById(R.id.title_msg_btn);
		title_mine_edit = (TextView)findViewById(R.id.title_mine_btn);
		// The shared title bar is reused: the menu button becomes a back button and the message
		// button is hidden.
		title_menu_btn.setBackgroundResource(R.mipmap.icon_back);
		title_msg_btn.setVisibility(View.GONE);
		title_mine_edit.setText("我的还书");
		return_addr1 = (TextView)findViewById(R.id.return_addr1);
		return_addr2 = (TextView) findViewById(R.id.return_addr2);
		return_ben_check = (CheckBox)findViewById(R.id.return_ben_check);
		return_ben_check1 = (CheckBox)findViewById(R.id.return_ben_check1);
		return_ben_check2 = (CheckBox)findViewById(R.id.return_ben_check2);
		return_wai_check = (CheckBox)findViewById(R.id.return_wai_check);
		return_wai_check1 = (CheckBox)findViewById(R.id.return_wai_check1);
		return_btn = (Button)findViewById(R.id.return_btn);
		return_beizhu1 = (EditText)findViewById(R.id.return_beizhu1);
		return_beizhu2 = (EditText)findViewById(R.id.return_beizhu2);
		return_yundanhao = (EditText)findViewById(R.id.return_yundanhao);
		return_wuliuspinner = (Spinner)findViewById(R.id.return_wuliuspinner);
		return_addrnew = (TextView)findViewById(R.id.return_addrnew);
		return_addrnewdet = (EditText)findViewById(R.id.return_addrnewdet);
		return_addr1_det = (TextView)findViewById(R.id.return_addr1_det);
		return_addr2_det = (TextView)findViewById(R.id.return_addr2_det);
		//初始化地址
		defaultAdder();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_menu_btn:
			finish();
			break;
		case R.id.return_addrnew:
			Intent intent = new Intent(this,AddrAreaActivity.class);
			intent.putExtra("from", "add_new_ecdemic_addr");
			// Request code 210 is matched in onActivityResult, which puts the picked area into
			// return_addrnew.
			startActivityForResult(intent, 210);
			break;
		case R.id.return_btn:
			// setState keeps benChecked1 and benChecked2 exclusive while the group is selected, so
			// at most one address branch posts.
			if(benSelected){
				if(benChecked1){
					if(!TextUtils.isEmpty(return_addr1.getText())){
						params.put("lx", "1");
						params.put("address", "" + return_addr1.getText().toString());
						// diquid is taken from the first saved address loaded by defaultAdder, so
						// this relies on that request having returned at least one entry.
						params.put("diquid", adderssList.get(0).getDiquID());
						params.put("beizhu", return_beizhu1.getText().toString());
						ReturnBook(params);
						System.out.println("--1--");
					}else{
						Toast.makeText(this, "地址填写不完善", Toast.LENGTH_SHORT).show();
					}
				}
				if(benChecked2){
					if(!TextUtils.isEmpty(return_addr2.getText())){
						params.put("lx", "2");
						params.put("address", "" +return_addr2.getText().toString());
						// Choice 2 uses the second saved address; its note comes from
						// return_beizhu1, the field shared by both address options.
						params.put("diquid", adderssList.get(1).getDiquID());
						params.put("beizhu", return_beizhu1.getText().toString());
						ReturnBook(params);
						System.out.println("--2--");
					}else{
						Toast.makeText(this, "地址填写不完善", Toast.LENGTH_SHORT).show();
					}
				}
			}
			if(waiSelected){
				// The waybill number and the detail address must both be non-empty; the single &
				// evaluates both sides but gives the same result as &&.
				if(!TextUtils.isEmpty(return_yundanhao.getText())&TextUtils.isEmpty(return_addrnewdet.getText())==false){
					params.put("lx", "3");
					// The address is the picked area text followed by the typed detail, and diquid
					// is fixed at 0 for this route.
					params.put("address", ""+return_addrnew.getText().toString() + return_addrnewdet.getText().toString());
					params.put("diquid", "0");
					params.put("beizhu", return_beizhu2.getText().toString());
					params.put("yundanhao", return_yundanhao.getText().toString());
					//物流公司
					if(return_wuliuspinner.getSelectedItem()!=null){
						params.put("wuliu", return_wuliuspinner.getSelectedItem().toString());
					}
					ReturnBook(params);
					System.out.println("--3--");
					System.out.println("--3item--"+return_wuliuspinner.getSelectedItem());
				}else{
					Toast.makeText(this, "运单号或地址不能为空", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
		
	}
	//地址返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data leaves the area text unchanged.
		if(resultCode == RESULT_OK&&data!=null){
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			case 210:
				return_addrnew.setText(bundle.getString("area"));
				break;
			default:
				break;
			}
		}
	}
	//还书接口
	public void ReturnBook(AjaxParams params){
		FinalHttp fh = new FinalHttp();
		// Posts with type=RB. Success is decided by whether the parsed result contains 成功; in that
		// case the search screen opens with from_where mine_fragment_return and RESULT_OK is set.
		// Otherwise the parsed server message is shown.
		fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=RB", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				System.out.println("--haihshu--sucess--"+data);
				if(JsonUtil.parserResult(data).contains("成功")){
					Toast.makeText(ReturnBookActivity.this, "成功", Toast.LENGTH_SHORT).show();
					Intent returnIntent = new Intent(ReturnBookActivity.this, SearchActivity.class);
					returnIntent.putExtra("from_where", "mine_fragment_return");
					startActivity(returnIntent);
					Intent intent = new Intent();
					setResult(RESULT_OK);
				}else{
					Toast.makeText(ReturnBookActivity.this, JsonUtil.parserResult(data), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failure is only logged, and the user sees no message.
				System.out.println("--haihshu--faild--"+t);
			}
			
		});
	}
	//获取物流公司
	public void ReturnWuliu(){
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("ve", "a1d");
		// Posts type=WLGS with only the version tag.
		fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=WLGS", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				System.out.println("--wuliu--sucess--"+data);
				JSONArray array;
				String wuliu = null;
				try {
					JSONObject ob = new JSONObject(data);
					array = ob.getJSONArray("ds");
					// Only the last element of ds survives the loop, and it holds comma-separated
					// courier names. Example: a last element A,B gives the spinner items A and B.
					for(int i =0;i<array.length();i++){
						wuliu = (String) array.get(i);
						System.out.println("--parse--"+wuliu);
						
						System.out.println("--parse--"+array);
						
						
					}
					String[] wl = wuliu.split(",");
					ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ReturnBookActivity.this, android.R.layout.simple_spinner_item,wl);
					arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					return_wuliuspinner.setAdapter(arrayAdapter);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("--wuliu--faild--"+t);
			}
			
		});
	}
	private void defaultAdder(){
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("ve", "a1d");
		params.put("userid", SpUtil.getUserMsg(this, "user_id"));
		params.put("pwd", SpUtil.getUserMsg(this, "user_password"));
		fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GADRE", params,new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String address) {
				super.onSuccess(address);
				System.out.println("final--sucess-->"+address);
				// The display work below runs only when a list came back.
				adderssList = JsonUtil.parserAddress(address);
				if (adderssList != null) {
					// address1 and address2 stay unset unless the matching entry exists and has a
					// non-null address.
					if (adderssList.size() > 0 && adderssList.get(0).getAddress() != null) {
						address1 = adderssList.get(0).getAddress();
					}
					if (adderssList.size() > 1 && adderssList.get(1).getAddress() != null) {
						address2 = adderssList.get(1).getAddress();
					}
				
				// Each address is split on _: parts 0 to 2 are joined for the top line and part 3
				// is the detail. Example: p_c_d_street shows pcd and street. Each line is set only
				// when its entry exists and has a non-empty address.
				String[] addr1 = String.valueOf(address1).split("_");
				String[] addr2 = String.valueOf(address2).split("_");
				if (adderssList.size() > 0 && !TextUtils.isEmpty(adderssList.get(0).getAddress().toString())) {
					return_addr1.setText(addr1[0] + addr1[1]+ addr1[2]);
				}
				if (adderssList.size() > 1 && !TextUtils.isEmpty(adderssList.get(1).getAddress().toString())) {
					return_addr2.setText(addr2[0] + addr2[1]+ addr2[2]);
				}
				if (adderssList.size() > 0 && !TextUtils.isEmpty(adderssList.get(0).getAddress().toString())) {
					return_addr1_det.setText(addr1[3]);
					
				}
				if (adderssList.size() > 1 && !TextUtils.isEmpty(adderssList.get(1).getAddress().toString())) {
					return_addr2_det.setText(addr2[3]);
					
				}
				}
				// Walks the list only to log each contact, and addressBean ends up holding the
				// last entry.
				if (adderssList != null) {
					for (int j = 0; j < adderssList.size(); j++) {
						addressBean = new MineAddressBean();
						addressBean = adderssList.get(j);
						System.out.println("request--parser--" + addressBean.getContact());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("final-faild--"+t);
				// Unlike the other two requests, a failure here is shown to the user.
				Toast.makeText(ReturnBookActivity.this, "网络出错了", Toast.LENGTH_SHORT).show();
			}
		});
	
	}
	
}
