/*
 * Lists PointBean entries in a ListView, one row per bean inflated from item_point_lv. Every row
 * shows the same fixed icon, the bean's awards text, and its standard value prefixed with a plus
 * sign, with child views cached through a ViewHolder kept as the row tag.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.bean.PointBean;
import com.norvalia.ebook.R;

import java.util.List;

public class LivenessListViewAdapter extends BaseAdapter {
	private List<PointBean> beans;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Holds whichever bean was bound last; each getView call overwrites it.
	 */
	PointBean bean;

	public LivenessListViewAdapter(Context context, List<PointBean> beans) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.beans = beans;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder hoder;
		if (convertView == null) {
			hoder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_point_lv, null);
			hoder.liveicon = (ImageView) convertView
					.findViewById(R.id.item_point_img);
			hoder.livename = (TextView) convertView
					.findViewById(R.id.item_point_name_tv);
			hoder.livenum = (TextView) convertView
					.findViewById(R.id.item_point_num_tv);

			convertView.setTag(hoder);
		} else {
			hoder = (ViewHolder) convertView.getTag();
		}
		bean = new PointBean();
		bean = beans.get(position);

		// The icon is the same resource for every row, whatever the bean holds.
		hoder.liveicon.setImageResource(R.mipmap.icon_liveness_start);
		hoder.livename.setText(bean.getAwards());
		String num =bean.getStandard();
		// String concatenation gives "+5" for a standard of "5" and "+null" when the value is
		// null.
		hoder.livenum.setText("+"+ num);
		return convertView;
	}

	/**
	 * Caches the icon, name and number views of one row.
	 */
	class ViewHolder {
		ImageView liveicon;
		TextView livename;
		TextView livenum;
	}
}
