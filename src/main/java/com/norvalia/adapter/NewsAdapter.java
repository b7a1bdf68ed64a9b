/*
 * Shows news items in one of two row layouts, chosen by a string flag given at construction. Both
 * layouts show the title. The "news_more_activity" layout also shows a content excerpt and the
 * part of the date before its first space, and its "check more" text opens NewsDetailActivity with
 * the item's fields as intent extras. The flag never changes, so every recycled row already has
 * the layout this adapter expects.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvalia.bean.NewsBean;
import com.norvalia.ebook.R;
import com.norvalia.news.NewsDetailActivity;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private List<NewsBean.Ds> newsBeans;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Must be "news_fragment" or "news_more_activity". Any other value leaves convertView null in
     * getView, and convertView.setTag then throws NullPointerException.
     */
    private String flag;

    public NewsAdapter(Context context, List<NewsBean.Ds> newsBeans, String flag) {
        super();
        this.context = context;
        this.newsBeans = newsBeans;
        inflater = LayoutInflater.from(context);
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return newsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return newsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The flag decides both the layout and which holder fields are filled. In
            // "news_fragment" mode only news_title_tv is set, and the other three stay null.
            switch (flag) {
                case "news_fragment":
                    convertView = inflater.inflate(R.layout.item_news_lv, null);
                    holder.news_title_tv = (TextView) convertView.findViewById(R.id.item_news_title_tv);
                    break;
                case "news_more_activity":
                    convertView = inflater.inflate(R.layout.item_news_more_lv, null);
                    holder.news_title_tv = (TextView) convertView.findViewById(R.id.item_news_more_title_tv);
                    holder.news_content_tv = (TextView) convertView.findViewById(R.id.item_news_more_content_tv);
                    holder.news_date_tv = (TextView) convertView.findViewById(R.id.item_news_more_date_tv);
                    holder.check_more_tv = (TextView) convertView.findViewById(R.id.item_news_check_more_tv);
                    break;
                default:
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NewsBean.Ds newsBean = newsBeans.get(position);
        final String newsTitle = newsBean.getTiele();
        holder.news_title_tv.setText(newsTitle);
        // This check must match the inflate switch, because the content, date and link views exist
        // only in the "news_more_activity" layout.
        if (flag.equals("news_more_activity")) {
            // The excerpt gets two full-width spaces in front and "..." after it.
            holder.news_content_tv.setText("　　" + newsBean.getCounts() + "...");
            final String date = newsBean.getFbdate();
            final String writer = newsBean.getZuozhe();
            final String browseTimes = newsBean.getLiulian();
            // A date with no space makes indexOf return -1, and substring(0, -1) then throws
            // StringIndexOutOfBoundsException. The full, uncut date still goes into the intent
            // below.
            holder.news_date_tv.setText(date.substring(0, date.indexOf(" ")));

            final String newsId = newsBean.getID();
            final String lx = newsBean.getLiexing();
            // A new listener is set on each bind and captures this row's values, so a recycled row
            // always opens its current item.
            holder.check_more_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    // "from_where" is always "book_fragment", whatever the adapter's flag.
                    intent.putExtra("from_where", "book_fragment");
                    intent.putExtra("news_id", newsId);
                    intent.putExtra("news_date", date);
                    intent.putExtra("news_title", newsTitle);
                    intent.putExtra("news_writer", writer);
                    intent.putExtra("news_browse_times", browseTimes);
                    intent.putExtra("news_lx", lx);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView news_title_tv;
        TextView news_content_tv;
        TextView news_date_tv;
        TextView check_more_tv;
    }
}
