/*
 * Shows the child categories of one classification, one text row per child, using the child's
 * `get名称` value. The list arrives as a raw List and is cast to the child type on each bind.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.bean.ClassfiyBean;
import com.norvalia.ebook.R;

import java.util.List;

public class CClassfiyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ClassfiyBean.Ds.ClassfiyChild> cbeans;
    private ClassfiyBean.Ds.ClassfiyChild bean;
    private Context context;

    /**
     * The raw List is assigned without a check, so a wrong element type only fails with a
     * ClassCastException in getView.
     */
    public CClassfiyAdapter(Context context, List cbeans) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.cbeans = cbeans;
    }

    @Override
    public int getCount() {
        return cbeans.size();
    }

    @Override
    public Object getItem(int position) {
        return cbeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hoder;
        // Only fresh rows are inflated; a recycled row gets its holder back from the tag.
        if (convertView == null) {
            hoder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_item_classfiy, null);
            hoder.item_cclassfiy_txt = (TextView) convertView.findViewById(R.id.item_cclassfiy_txt);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();
        }
      // `bean` is a field, so after each bind it holds the last child shown rather than a per-row
      // value.
      bean=cbeans.get(position);
        hoder.item_cclassfiy_txt.setText(bean.get名称());

        return convertView;
    }

    class ViewHolder {
        TextView item_cclassfiy_txt;
        LinearLayout item_cclassfiy_line;
    }
}
