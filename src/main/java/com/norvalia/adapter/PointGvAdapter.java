/*
 * Feeds a grid from the ds entries of RulesBean, one cell per rule. It reuses the item_rule_gv
 * layout that LiveGridAdater also uses and caches its two text views in a ViewHolder.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvalia.bean.RulesBean;
import com.norvalia.ebook.R;

import java.util.List;

/**
 * 积分规则网格：每格显示奖励名称和分值
 */
public class PointGvAdapter extends BaseAdapter {

    private List<RulesBean.Ds> rules;
    private LayoutInflater inflater;

    public PointGvAdapter(Context context, List<RulesBean.Ds> rules) {
        inflater = LayoutInflater.from(context);
        this.rules = rules;
    }

    @Override
    public int getCount() {
        return rules.size();
    }

    @Override
    public Object getItem(int position) {
        return rules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled cell already carries its ViewHolder as its tag, so findViewById runs only for
        // newly inflated cells.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the root layout params declared in item_rule_gv are not applied.
            convertView = inflater.inflate(R.layout.item_rule_gv, null);
            holder.rule_name = (TextView) convertView.findViewById(R.id.item_rule_name_tv);
            holder.rule_num = (TextView) convertView.findViewById(R.id.item_rule_num_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RulesBean.Ds bean = rules.get(position);
        holder.rule_name.setText(bean.getAwards());
        // Prefixes the score with a plus sign, so Standard "10" is shown as "+10".
        holder.rule_num.setText("+" + bean.getStandard());
        return convertView;
    }

    class ViewHolder {
        TextView rule_name;
        TextView rule_num;
    }
}
