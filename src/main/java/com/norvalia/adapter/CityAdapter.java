/*
 * Fills an address spinner from either a city list or a district list. `flag` picks which one: 1
 * reads `cityBeans` and 2 reads `nationBeans`. The constructor used decides which list is set, so
 * the flag passed must match it. getCount, getItem and getView all switch on the same flag and
 * show each entry's `getN()` text.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvalia.bean.CityBean;
import com.norvalia.bean.DistrictBean;
import com.norvalia.ebook.R;

import java.util.List;

public class CityAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<CityBean.Citylist.C> cityBeans;
    private List<DistrictBean.Citylist.C> nationBeans;
    private Object object;
    private int flag;//表示区域类型
    private int  count;

    /**
     * Only `cityBeans` is set here, so `flag` must be 1; with 2, getCount would call size() on a
     * null list.
     */
    public CityAdapter(Context context, List<CityBean.Citylist.C> cityBeans, int flag) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.cityBeans = cityBeans;
        this.flag = flag;
    }
  //国内显示
    public CityAdapter(Context context, int flag, List<DistrictBean.Citylist.C> nationBeans) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.nationBeans = nationBeans;
        this.flag = flag;
    }


    @Override
    public int getCount() {
        // With a flag other than 1 or 2, `count` keeps its initial 0 and the spinner shows no
        // entries.
        switch (flag) {
            case 1:
                count = cityBeans.size();
                break;
            case 2://国内
                count =  nationBeans.size();
                break;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // `object` is a field, so for an unhandled flag this returns the last item fetched, or
        // null before any fetch.
        switch (flag) {
            case 1:
                object = cityBeans.get(position);
                break;
            case 2:
                object = nationBeans.get(position);
                break;
        }

        return object;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated from `item_addr_spinner`; recycled rows reuse the cached
        // TextView.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_addr_spinner, null);
            viewHolder.addr = (TextView) convertView.findViewById(R.id.item_addr_spinner_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The shown text is `getN()` of the entry from the list that `flag` selects, the same list
        // getCount measured.
        switch (flag) {
            case 1:
                CityBean.Citylist.C citys = cityBeans.get(position);
                viewHolder.addr.setText(citys.getN());
                break;
            case 2:
                DistrictBean.Citylist.C nCity = nationBeans.get(position);
                viewHolder.addr.setText(nCity.getN());
                break;
        }

        return convertView;
    }

    private class ViewHolder {
        TextView addr;
    }
}
