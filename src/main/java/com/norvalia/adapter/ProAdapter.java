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

/**
 * Feeds address rows, such as spinner items, from one of two lists chosen by flag. Flag 1 means
 * the CityBean list from the first constructor, and flag 2 the DistrictBean list from the second.
 * Each constructor sets only one list and leaves the other null, so flag 2 with the first
 * constructor, or flag 1 with the second, throws NullPointerException on first use.
 */
public class ProAdapter extends BaseAdapter {

    private List<CityBean.Citylist> proBeans;
    private List<DistrictBean.Citylist> nationPros;
    private LayoutInflater inflater;
    private Context context;
    private int flag;
    /**
     * count and object cache the last answer. With a flag other than 1 or 2, getCount returns 0
     * and getItem returns null, because neither is ever assigned.
     */
    private int count;
    private Object object;

    /**
     * Pair with flag 1; nationPros stays null.
     */
    public ProAdapter(Context context, List<CityBean.Citylist> proBeans, int flag) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.flag = flag;
        this.proBeans = proBeans;
    }

    /**
     * Pair with flag 2; proBeans stays null. The parameter order differs from the first
     * constructor, and the compiler uses it to tell the two apart.
     */
    public ProAdapter(Context context, int flag, List<DistrictBean.Citylist> nationPros) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.nationPros = nationPros;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        switch (flag) {
            case 1:
                count = proBeans.size();
                break;
            case 2:
                count = nationPros.size();
                break;
            default:
                break;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        switch (flag) {
            case 1:
                object = proBeans.get(position);
                break;
            case 2:
                object = nationPros.get(position);
                break;
            default:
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_addr_spinner, null);
            viewHolder.addr = (TextView) convertView.findViewById(R.id.item_addr_spinner_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every row uses the same one-TextView layout whatever the flag; only the list read for
        // getP() changes.
        switch (flag) {
            case 1:
                CityBean.Citylist pro = proBeans.get(position);
                viewHolder.addr.setText(pro.getP());
                break;
            case 2:
                DistrictBean.Citylist nPros = nationPros.get(position);
                viewHolder.addr.setText(nPros.getP());
                break;
            default:
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        TextView addr;
    }
}
