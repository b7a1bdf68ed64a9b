/*
 * Adapter that lists the user's book applications: each row shows name, publisher, author and
 * ISBN, plus a delete button. The stored user id and password are read once, at construction.
 * Pressing delete posts the record's id and those credentials to the server. When the parsed reply
 * is the success text, the record is removed from the shared list and the list is refreshed, with
 * an extra toast once the list is empty.
 */
package com.norvalia.adapter;

import com.norvalia.ebook.BuildConfig;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.bean.ApplyBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 申请适配器
 */
public class ApplyAdapter extends BaseAdapter {
	private Context context;
	private List<ApplyBean.Ds> applyBeans;
	private LayoutInflater inflater;
	private String userId;
	private String userPwd;
	private FinalHttp http;
	/**
	 * A single parameter set reused by every delete click, and each click puts the same four keys
	 * into it again.
	 */
	private AjaxParams params;

	public ApplyAdapter(Context context, List<ApplyBean.Ds> applyBeans) {
		this.context = context;
		this.applyBeans = applyBeans;
		inflater = LayoutInflater.from(context);
		// Read only here, so credentials stored later are not seen by this adapter.
		userId = SpUtil.getUserMsg(context, "user_id");
		userPwd = SpUtil.getUserMsg(context, "user_password");
		http = new FinalHttp();
		params = new AjaxParams();
	}

	@Override
	public int getCount() {
		return applyBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return applyBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_apply, null);
			holder.book_name = (TextView) convertView
					.findViewById(R.id.apply_book_name_tv);
			holder.publish_company = (TextView) convertView
					.findViewById(R.id.apply_publish_tv);
			holder.book_writer = (TextView) convertView
					.findViewById(R.id.apply_writer_tv);
			holder.book_isbn = (TextView) convertView
					.findViewById(R.id.apply_isbn_tv);
			holder.delete_btn = (Button) convertView
					.findViewById(R.id.apply_delete_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener captures this record object rather than its position, so a later removal
		// still targets the right item even after earlier rows are deleted.
		final ApplyBean.Ds applyBean = applyBeans.get(position);
		holder.book_name.setText(applyBean.getBookName());
		holder.publish_company.setText(applyBean.getCbs());
		holder.book_isbn.setText(applyBean.getISBN());
		holder.book_writer.setText(applyBean.getZhuoZhe());
		final String id = applyBean.getID();
		holder.delete_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a fixed "ve" value along with the record id and the stored credentials.
				params.put("ve", "a1d");
				params.put("jyid", id);
				params.put("userid", userId);
				params.put("pwd", userPwd);
				String url = BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=SQJYDEL";
				http.post(url, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						Log.d("记录adapter", s);
						// Every reply is shown as a toast, but only the exact success text removes
						// the row.
						String result = JsonUtil.parserResult(s);
						ToastUtil.shortToast(context, result);
						if (result.equals("操作成功")) {
							// Removes by object from the caller's own list, then refreshes the
							// rows.
							applyBeans.remove(applyBean);
							notifyDataSetChanged();
							// getCount reads the same list, so after the last removal it is 0 and
							// the empty-list toast follows.
							if (getCount() == 0) {
								ToastUtil.shortToast(context, "没有申请书籍");
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});

			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView book_name, book_writer, book_isbn, publish_company;
		Button delete_btn;
	}

	private void removeItem(int position) {
		applyBeans.remove(position);
	}

	/**
	 * Appends to the shared list without refreshing, so the new row appears only after
	 * notifyDataSetChanged.
	 */
	public void addItem(ApplyBean.Ds bean) {
		applyBeans.add(bean);
	}
}
