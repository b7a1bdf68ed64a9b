/*
 * Shows parent categories as grid cells, each holding a nested grid of its child categories built
 * by CClassfiyAdapter. This adapter is also the click listener for every nested grid. A tapped
 * child is read back from that grid's own adapter, and the flag then decides what happens:
 * "main_activity" opens HighSearchActivity filtered by that category, and "high_search_fragment"
 * returns the category to the calling activity and closes it. Any other flag ignores the tap.
 */
package com.norvalia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norvalia.bean.ClassfiyBean;
import com.norvalia.ebook.R;
import com.norvalia.search.HighSearchActivity;

import java.util.List;

public class PClassfiyGridviewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<ClassfiyBean.Ds> beans;
    /**
     * bean, cadapter and cBean are scratch fields that only keep the last bound row or tapped
     * child between calls.
     */
    private ClassfiyBean.Ds bean;
    private List<ClassfiyBean.Ds.ClassfiyChild> cbeans;
    private ClassfiyBean.Ds.ClassfiyChild cBean;
    private CClassfiyAdapter cadapter;
    private GridView cclassfiyGridview;
    private String flag;
    private Activity activity;
    private Intent mIntent;

    public PClassfiyGridviewAdapter(Context context, List<ClassfiyBean.Ds> beans, List<ClassfiyBean.Ds.ClassfiyChild> cbeans, String flag, Activity activity) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.beans = beans;
        this.cbeans = cbeans;
        this.flag = flag;
        this.activity = activity;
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
            ViewHolder hoder;
            if (convertView == null) {
                hoder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_classfiy_gridview, null);
                hoder.pclassfiy_name_txt = (TextView) convertView.findViewById(R.id.pclassfiy_name_txt);
                hoder.c_classfiy_gird = (GridView) convertView.findViewById(R.id.c_classfiy_gird);
                convertView.setTag(hoder);
            } else {
                hoder = (ViewHolder) convertView.getTag();
            }
            bean = beans.get(position);
            hoder.pclassfiy_name_txt.setText(bean.get名称());
            // Builds a new child adapter on every bind, so a recycled cell always shows the
            // current parent's children.
            cadapter = new CClassfiyAdapter(context, bean.get子类());
            hoder.c_classfiy_gird.setAdapter(cadapter);
            // A transparent selector hides the grid's pressed highlight.
            hoder.c_classfiy_gird.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // The same listener instance serves all nested grids; onItemClick tells them apart
            // through the parent argument.
            hoder.c_classfiy_gird.setOnItemClickListener(this);
        return convertView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the child from the clicked grid's own adapter, so the position is valid for that
        // grid rather than for the outer list.
        cBean = (ClassfiyBean.Ds.ClassfiyChild) parent.getAdapter().getItem(position);
        switch (flag) {
            case "main_activity":
                mIntent = new Intent(context, HighSearchActivity.class);
                // The other search fields go in as empty strings, so the search screen starts with
                // the category as its only filter.
                mIntent.putExtra("search_publishing_house", "");
                mIntent.putExtra("search_publishing_date", "");
                mIntent.putExtra("search_writer", "");
                mIntent.putExtra("search_low_price", "");
                mIntent.putExtra("search_high_price", "");
                mIntent.putExtra("search_classify", cBean.get名称());
                mIntent.putExtra("search_classify_id", cBean.getID());
                activity.startActivity(mIntent);
                break;
            case "high_search_fragment":
                mIntent = new Intent();
                mIntent.putExtra("c_classify_id", cBean.getID());
                mIntent.putExtra("c_classify_name", cBean.get名称());
                // Result code 1 carries the child's id and name back to the activity that started
                // this one, and finish() closes it right away.
                activity.setResult(1, mIntent);
                activity.finish();
                break;
            default:
                break;
        }
    }

    class ViewHolder {
        TextView pclassfiy_name_txt;
        GridView c_classfiy_gird;

    }
}
