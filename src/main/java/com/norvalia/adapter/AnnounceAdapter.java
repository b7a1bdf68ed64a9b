/*
 * Adapter that serves either announcement records or attention-news records in one row layout,
 * picked by the flag string. Each constructor fills only the list for its own mode. Every override
 * switches on the flag to choose which list to read. Announcement rows show a title and the part
 * of the timestamp before its first space, and attention rows set only the title.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.bean.AnnounceBean;
import com.norvalia.bean.AttentionBean;
import com.norvalia.ebook.R;

import java.util.List;

/**
 * 公告适配器
 */
public class AnnounceAdapter extends BaseAdapter {
	private Context context;
	private List<AnnounceBean.Ds> announceBeans;
	private LayoutInflater inflater;
	private List<AttentionBean.Ds> attentionBeans;
	/**
	 * Expected to be "announcement" or "attention_news". Switching on a String throws if the flag
	 * is null.
	 */
	private String flag;
	/**
	 * count and object hold the last result, so with an unrecognised flag getCount and getItem
	 * return whatever was stored before (0 and null at first).
	 */
	private int count;
	private Object object;

	/**
	 * Only the announcement list is set here, so the flag passed should be "announcement".
	 */
	public AnnounceAdapter(Context context,
			List<AnnounceBean.Ds> announceBeans, String flag) {
		this.context = context;
		this.announceBeans = announceBeans;
		this.flag = flag;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only the attention list is set here, so the flag passed should be "attention_news".
	 */
	public AnnounceAdapter(String flag,Context context,
			List<AttentionBean.Ds> attentionBeans) {
		this.flag = flag;
		this.context = context;
		this.attentionBeans = attentionBeans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		switch (flag) {
		case "announcement":
			count = announceBeans.size();
			break;
		case "attention_news":
			count = attentionBeans.size();
			break;

		default:
			break;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		switch (flag) {
		case "announcement":
			object = announceBeans.get(position);
			break;
		case "attention_news":
			object = attentionBeans.get(position);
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_news_lv, null);
			holder.announce_title_tv = (TextView) convertView
					.findViewById(R.id.item_news_title_tv);
			holder.announce_date_tv = (TextView) convertView
					.findViewById(R.id.item_news_date_tv);
			holder.announce_img = (ImageView) convertView
					.findViewById(R.id.item_news_icon_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (flag) {
		case "announcement":
			holder.announce_date_tv.setVisibility(View.VISIBLE);
			AnnounceBean.Ds announceBean = announceBeans.get(position);
			String newsTitle = announceBean.get标题();
			holder.announce_title_tv.setText(newsTitle);
			String date = announceBean.get日期();
			// Keeps the text before the first space, so "day time" becomes "day". A date with no
			// space makes indexOf return -1, and substring then throws.
			holder.announce_date_tv.setText(date.substring(0, date.indexOf(" ")));
			break;
		case "attention_news":
			AttentionBean.Ds attentionBean = attentionBeans.get(position);
			holder.announce_title_tv.setText(attentionBean.getTitle());
			break;

		default:
			break;
		}

		return convertView;
	}

	class ViewHolder {
		TextView announce_title_tv;
		TextView announce_date_tv;
		ImageView announce_img;
	}

}
