/*
 * Shows the user's saved addresses and wires each row's edit, delete and set-as-default actions.
 * Edit stores the address id under use_addr when flag is 1, opens MineAddrEditActivity with the
 * id, contact, phone and address, and finishes the hosting activity. Delete posts the id with the
 * stored user_id and user_password to the DAD endpoint, and on any successful response removes the
 * row recorded in po. Checking the box saves the id as use_addr and posts it to the SADD endpoint.
 * The fields hoder, bean, po, pam and par are shared by all rows and callbacks, so they hold
 * values from the most recent bind or click.
 */
package com.norvalia.adapter;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.bean.MineAddressBean;
import com.norvalia.ebook.R;
import com.norvalia.mine.MineAddrEditActivity;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;

import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MineAddressListviewAdapter extends BaseAdapter {

	private List<MineAddressBean> beans;
	private LayoutInflater inflater;
	private Context context;
	private AjaxParams pam;
	private Intent intent;
	private AjaxParams par;
	/**
	 * Index of the row whose delete was clicked last; the delete success callback removes this
	 * index.
	 */
	int po = 0;

	public static HashMap<String, Boolean> isSelected;
	MineAddressBean bean;
	/**
	 * Holder of the row bound last; it is a field rather than a local, so every getView call
	 * overwrites it.
	 */
	ViewHolder hoder;
	int[] sta = null;
	Activity activity;
	/**
	 * When 1, the edit action also saves the address id as use_addr; any other value skips that.
	 */
	int flag;

	/**
	 * Only sets the context; beans and inflater stay null, so getCount and getView need the
	 * four-argument constructor.
	 */
	public MineAddressListviewAdapter(Context context) {

		this.context = context;
	}

	public MineAddressListviewAdapter(Context context,
			List<MineAddressBean> beans, Activity activrity, int flag) {
		this.context = context;
		this.beans = beans;
		inflater = LayoutInflater.from(context);
		this.activity = activrity;
		this.flag = flag;

	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			hoder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_addr_listview, null);
			hoder.mine_addr_name = (TextView) convertView
					.findViewById(R.id.mine_addr_name);
			hoder.mine_addr_tel = (TextView) convertView
					.findViewById(R.id.mine_addr_tel);
			hoder.mine_addr_addr = (TextView) convertView
					.findViewById(R.id.mine_addr_addr);
			hoder.mine_addr_edit = (TextView) convertView
					.findViewById(R.id.mine_addr_edit);
			hoder.mine_addr_del = (TextView) convertView
					.findViewById(R.id.mine_addr_del);
			hoder.mine_addr_edit_btn = (ImageButton) convertView
					.findViewById(R.id.mine_addr_edit_btn);
			hoder.mine_addr_del_btn = (ImageButton) convertView
					.findViewById(R.id.mine_addr_del_btn);
			hoder.mine_addr_check = (CheckBox) convertView
					.findViewById(R.id.mine_addr_check);
			hoder.mine_addr_dellayout = (LinearLayout) convertView
					.findViewById(R.id.mine_addr_dellayout);
			hoder.mine_addr_editlayouyt = (LinearLayout) convertView
					.findViewById(R.id.mine_addr_editlayouyt);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHolder) convertView.getTag();
		}

		bean = beans.get(position);
		// id and addr are captured as finals so the listeners below keep this row's values after
		// the bean field is overwritten by later binds.
		final String id = bean.getId();
		final String addr = bean.getAddress();
		System.out.println("canshu--position--" + position);
		hoder.mine_addr_name.setText(bean.getContact());
		hoder.mine_addr_tel.setText(bean.getTel());
		hoder.mine_addr_addr.setText(bean.getAddress());

		System.out.println("canshu--id--" + SpUtil.getUserMsg(context, "use_addr"));

		hoder.mine_addr_editlayouyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				System.out.println("--user_addapter--" + id);
				System.out.println("--user_addapter--" + flag);
				if (flag == 1) {
					SpUtil.saveUserMsg(context, "use_addr", id);
				}
				intent = new Intent(context, MineAddrEditActivity.class);
				intent.putExtra("lx", id);
				System.out.println("canshu-->" + id);
				// Contact and phone are read from the list at click time, while addr was captured
				// at bind time.
				intent.putExtra("name", beans.get(position).getContact());
				intent.putExtra("tel", beans.get(position).getTel());
				intent.putExtra("addr", addr);

				context.startActivity(intent);

				activity.finish();
			}

		});

		hoder.mine_addr_dellayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// bean and po are set from the clicked row first because requestDelet reads
				// bean.getId() and its success callback removes index po.
				bean = beans.get(position);
				po = position;
				requestDelet(par, position);
			}
		});

		hoder.mine_addr_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only the checked transition sends a request; unchecking does nothing.
						if (isChecked) {
							pam = new AjaxParams();
							pam.put("userid",
									SpUtil.getUserMsg(context, "user_id"));
							pam.put("pwd",
									SpUtil.getUserMsg(context,
											"user_password"));
							pam.put("lx", id);
							// use_addr is saved locally before the server answers, so it changes
							// even if the request fails.
							SpUtil.saveUserMsg(context, "use_addr", id);
							System.out.println("--idDD-->" + id);
							requestDefaddr();

						}

					}
				});
		if (id.equals(SpUtil.getUserMsg(context, "use_addr"))) {
		}

		return convertView;
	}

	/**
	 * Removes by index; callers must call notifyDataSetChanged afterwards, as the delete callback
	 * does.
	 */
	public void removeItem(int position) {

		beans.remove(position);
	}

	public void addItem(MineAddressBean bean) {
		beans.add(bean);
	}

	/**
	 * Builds a fresh par with ve, userid, pwd and lx (the id of the bean field) and posts it as
	 * form fields, ignoring the params argument.
	 */
	private void requestDelet(AjaxParams params, final int position) {
		FinalHttp finalHttp = new FinalHttp();
		par = new AjaxParams();
		par.put("ve", "a1d");
		par.put("userid", SpUtil.getUserMsg(context, "user_id"));
		par.put("pwd", SpUtil.getUserMsg(context, "user_password"));
		par.put("lx", "" + bean.getId());
		finalHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=DAD", par,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						System.out.println("delAddr--sucess-->" + t);
						// The row at po is removed before the response text is checked, so it
						// leaves the list whatever the response says.
						removeItem(po);
						notifyDataSetChanged();
						// A response containing the failure marker text shows the failure toast;
						// any other text counts as success.
						if (t.contains("失败")) {
							Toast.makeText(context, "会员等级有点低,删除失败",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "删除成功！！",
									Toast.LENGTH_SHORT).show();
						}
					}

					// Network or HTTP errors leave the list unchanged and only show a toast.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("delAddr--sucess-->" + t);
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Posts whatever pam the checkbox listener built last, so it must be called after that
	 * listener has filled pam.
	 */
	public void requestDefaddr() {
		FinalHttp fh = new FinalHttp();
		fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=SADD", pam, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("set--default--adress--sucess--" + t);
				// Success is detected by marker text in the raw response; otherwise the message
				// extracted by JsonUtil.parserResult is shown.
				if (t.contains("成功")) {
					Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, JsonUtil.parserResult(t),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failures are only logged, with no message to the user.
				super.onFailure(t, errorNo, strMsg);
				System.out.println("set--default--adress--faild--" + t);
			}
		});

	}

	class ViewHolder {

		TextView mine_addr_name;
		TextView mine_addr_tel;
		TextView mine_addr_addr;
		TextView mine_addr_edit;
		TextView mine_addr_del;
		ImageButton mine_addr_edit_btn;
		CheckBox mine_addr_check;
		ImageButton mine_addr_del_btn;
		LinearLayout mine_addr_dellayout;
		LinearLayout mine_addr_editlayouyt;

	}


}
