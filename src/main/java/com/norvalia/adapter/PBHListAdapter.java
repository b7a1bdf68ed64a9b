/*
 * Lists order bags, one row each, with the bag code, start and end dates, the count of orders in
 * the bag and a nested list of those orders built by CBHListAdapter. The row's button starts
 * ReturnBookActivity for a result and remembers which row was tapped. After that result, the
 * caller can call removeItem to drop that bag from the shared list.
 */
package com.norvalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvalia.bean.Order2Bean;
import com.norvalia.ebook.R;
import com.norvalia.ebook.ReturnBookActivity;
import com.norvalia.tools.DateUtil;
import com.norvalia.view.ScrollViewWithListView;

import java.util.List;

public class PBHListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
    /**
     * Held by reference, so removeItem also removes the entry from the caller's list.
     */
    List<Order2Bean.Ds> beans;
    Activity activity;
	public PBHListAdapter(Context context, List<Order2Bean.Ds> beans,Activity activity) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.beans=beans;
		this.activity=activity;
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
	public View getView(final int position, View view, ViewGroup parent) {
		viewHolder hoder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_order_p, null);
			hoder = new viewHolder();
			hoder.bagname = (TextView) view.findViewById(R.id.item_order_name_tv);
			hoder.date = (TextView) view.findViewById(R.id.item_order_date_tv);
			hoder.num = (TextView) view.findViewById(R.id.item_order_book_num_tv);
			hoder.item_order_btn=(TextView)view.findViewById(R.id.item_order_btn);
			hoder.order_lv=(ScrollViewWithListView)view.findViewById(R.id.item_order_books_lv);
			view.setTag(hoder);
		} else {
			hoder = (viewHolder)view.getTag();
		}
		final Order2Bean.Ds bean = beans.get(position);
		final String id=bean.getID();
		hoder.bagname.setText(bean.getCode());
		String stime=DateUtil.orderTime(bean.getKsDate());
		String etime=DateUtil.orderTime(bean.getJsDate());
		hoder.date.setText(stime+"/"+etime);
		// Shows how many orders the bag holds; the same list feeds the nested adapter created
		// below.
		String num=String.valueOf(bean.getOrders().size());
		hoder.num.setText(num);
		// A new nested adapter is made on every bind, so a recycled row shows the current bag's
		// orders and none from its earlier bag.
		CBHListAdapter cAdapter=new CBHListAdapter(bean.getOrders(), context,activity);
		hoder.order_lv.setAdapter(cAdapter);
		hoder.item_order_btn.setText("我要还书");
		hoder.item_order_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent returnIntent=new Intent(activity,ReturnBookActivity.class);
				returnIntent.putExtra("bagId",id);
				// Records the tapped row before the activity starts, because removeItem has no
				// parameter and depends on this value.
				selectedPosition=position;
				// Started from the activity, not the context, so the result comes back to that
				// activity's onActivityResult with request code 1818.
				activity.startActivityForResult(returnIntent,1818);
			}
		});
		return view;
	}
	/**
	 * Defaults to 0 until a button is tapped, so a call to removeItem before any tap removes the
	 * first bag.
	 */
	int selectedPosition;
	/**
	 * Only removes from the list. The list view updates after notifyDataSetChanged is called on
	 * this adapter.
	 */
	public void removeItem() {
		beans.remove(selectedPosition);
	}
	class viewHolder {
		TextView bagname;
		TextView date;
		TextView num;
		TextView item_order_btn;
		ScrollViewWithListView order_lv;
	}
}
