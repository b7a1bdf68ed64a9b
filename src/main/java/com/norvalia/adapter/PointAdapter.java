/*
 * Shows point-award rules as list rows, each pairing an award name with its point value.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvalia.bean.PointBean;
import com.norvalia.ebook.R;

import java.util.List;

public class PointAdapter extends BaseAdapter {

    private List<PointBean> pointBeans;
    private LayoutInflater inflater;
    private Context context;
    public PointAdapter(List<PointBean> pointBeans, Context context) {
        inflater = LayoutInflater.from(context);
        this.pointBeans=pointBeans;
        this.context=context;
    }

    @Override
    public int getCount() {
        return pointBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return pointBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder=new ViewHolder();
            convertView = inflater.inflate(R.layout.item_point_lv, null);
            holder.point_name = (TextView)convertView.findViewById(R.id.item_point_name_tv);
            holder.point_num =  (TextView)convertView.findViewById(R.id.item_point_num_tv);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // The value gets a "+" prefix, so a standard of 5 is shown as "+5".
        PointBean bean = pointBeans.get(position);
        holder.point_name.setText(bean.getAwards());
        holder.point_num.setText("+"+bean.getStandard());
        return convertView;
    }
    class ViewHolder{
        TextView point_name;
        TextView point_num;
    }
}
