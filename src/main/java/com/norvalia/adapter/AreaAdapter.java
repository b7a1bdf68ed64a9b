/*
 * Feeds a spinner or list with place names from one of two bean lists, chosen by flag: 1 uses the
 * CityBean list and 2 uses the DistrictBean list. Each constructor fills only its own list, so the
 * flag passed must match the constructor used. getCount, getItem and getView all switch on flag
 * and read only that list, and each row shows the item's getS() text in a recycled layout.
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

public class AreaAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CityBean.Citylist.C.A> areaBeans;
    private List<DistrictBean.Citylist.C.A> nationBeans;
    /**
     * Selects the source list: 1 reads areaBeans, 2 reads nationBeans, and the list the
     * constructor did not set stays null.
     */
    private int flag; //1 市   2区域
    /**
     * Holds the last result of getCount; with a flag other than 1 or 2 it is returned unchanged,
     * starting at 0.
     */
    private int count;
    /**
     * Holds the last result of getItem; it is returned as is when flag matches neither case, and
     * it is null until first set.
     */
    private Object object;

    public AreaAdapter(Context context, List<CityBean.Citylist.C.A> areaBeans, int flag) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.areaBeans = areaBeans;
        this.flag = flag;
    }

    public AreaAdapter(Context context, int flag, List<DistrictBean.Citylist.C.A> nationBeans) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.nationBeans = nationBeans;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        switch (flag) {
            case 1:
                count = areaBeans.size();
                break;
            case 2:
                count = nationBeans.size();
                break;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        switch (flag) {
            case 1:
                object = areaBeans.get(position);
                break;
            case 2:
                object = nationBeans.get(position);
                break;
        }
        return object;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain row positions, so an id does not follow its item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout and caches its TextView in the tag; a recycled row reuses
        // that holder instead of looking the view up again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_addr_spinner, null);
            viewHolder.addr = (TextView) convertView.findViewById(R.id.item_addr_spinner_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CityBean.Citylist.C.A aBean;
        DistrictBean.Citylist.C.A nBean;
        switch (flag) {
            case 1:
                aBean = areaBeans.get(position);
                viewHolder.addr.setText(aBean.getS());
                break;
            case 2:
                nBean = nationBeans.get(position);
                viewHolder.addr.setText(nBean.getS());
                break;
        }

        return convertView;
    }

    private class ViewHolder {
        TextView addr;
    }
}
