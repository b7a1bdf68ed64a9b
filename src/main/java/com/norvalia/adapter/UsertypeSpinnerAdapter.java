/*
 * Supplies UserTypeBean entries as single-text rows for a spinner-style widget, each showing its
 * lxname. The flag fixed at construction picks the mode: getCount returns the list size for flag 1
 * or 2, and in mode 1 getView blanks the text of the entry whose id is "8". Row views are reused
 * through a holder kept in the view tag.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvalia.bean.UserTypeBean;
import com.norvalia.ebook.R;

import java.util.List;

public class UsertypeSpinnerAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<UserTypeBean> beans;
	private int size;
	private int flag;// 显示模式：1 时 id 为 8 的项不显示文字，2 时全部显示

	/**
	 * beans is a raw List assigned to List<UserTypeBean>, so elements are only checked when
	 * getView casts them on read.
	 */
	public UsertypeSpinnerAdapter(Context context, List beans, int flag) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.beans = beans;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		// size is assigned only for flag 1 or 2; with any other flag it keeps its default 0 and
		// the widget shows no rows.
		switch (flag) {
		case 1:
			size = beans.size();
			break;
		case 2:
			size = beans.size();
			break;
		}
		return size;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder hoder = null;
		if (convertView == null) {
			hoder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_addr_spinner, null);

			hoder.addr = (TextView) convertView
					.findViewById(R.id.item_addr_spinner_tv);

			convertView.setTag(hoder);
		} else {
			hoder = (ViewHolder) convertView.getTag();
		}

		UserTypeBean bean = beans.get(position);
		switch (flag) {
		case 1:
			// The id-8 entry still takes up a row and a position, only with empty text.
			if (!bean.getId().equals("8")) {
				hoder.addr.setText(bean.getLxname());
			} else {
				hoder.addr.setText("");
			}
			break;
		case 2:
			hoder.addr.setText(bean.getLxname());
			break;

		}
		return convertView;
	}

	private class ViewHolder {
		TextView addr;
		
	}
}
