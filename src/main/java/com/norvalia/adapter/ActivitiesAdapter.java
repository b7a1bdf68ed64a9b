/*
 * Adapter that shows one list row per activity record from the caller's list. Each row shows
 * title, entry, address and browse texts and a cover image. The constructor computes a single
 * layout size shared by every cover: screen-wide and a third of the screen tall. It also decodes
 * the loading and failure placeholder bitmaps once. getView reuses rows through a ViewHolder kept
 * in the row's tag, fills the texts, and hands the cover URL to FinalBitmap together with the two
 * placeholders.
 */
package com.norvalia.adapter;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.bean.ActivitiesBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.ScreenUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 活动列表适配器
 */
public class ActivitiesAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so changes the caller makes show up after notifyDataSetChanged.
	 */
	private List<ActivitiesBean.Ds> activitiesBeans;
	private LayoutInflater inflater;
	/**
	 * One instance shared by every row's ImageView, so all covers get exactly the same size.
	 */
	private LinearLayout.LayoutParams params;
	private Activity activity;
	private int screenHeight;
	private FinalBitmap finalBitmap;
	private Bitmap mLoadingBtp;
	private Bitmap mLoadfailBtp;

	public ActivitiesAdapter(Context context,
			List<ActivitiesBean.Ds> activitiesBeans, Activity activity) {
		this.context = context;
		this.activitiesBeans = activitiesBeans;
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		finalBitmap = FinalBitmap.create(context);
		// The WRAP_CONTENT values are overwritten just below by a fixed height and width.
		params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		screenHeight = ScreenUtil.getScreenHeight(activity);
		// For example, a 1920-pixel-tall screen gives each cover a height of 640 pixels.
		params.height = screenHeight / 3;
		params.width = ScreenUtil.getScreenWith(activity);
		// Decoded once here rather than per row, so every row shares these two bitmaps.
		mLoadingBtp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.a1);
		mLoadfailBtp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.fail_load);
	}

	@Override
	public int getCount() {
		return activitiesBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return activitiesBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates with a null parent only when there is no recycled row. Otherwise it reuses the
		// holder stored in the tag, which avoids repeating findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_activities, null);
			holder.activities_title_tv = (TextView) convertView
					.findViewById(R.id.item_activities_title_tv);
			holder.activities_entry_tv = (TextView) convertView
					.findViewById(R.id.item_activities_entry_tv);
			holder.activities_browse_tv = (TextView) convertView
					.findViewById(R.id.item_activities_browse_tv);
			holder.activities_addr_tv = (TextView) convertView
					.findViewById(R.id.item_activities_addr_tv);
			holder.activities_img = (ImageView) convertView
					.findViewById(R.id.item_activities_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ActivitiesBean.Ds activitiesBean = activitiesBeans.get(position);
		holder.activities_img.setLayoutParams(params);
		final String activitiesTitle = activitiesBean.getTiele();
		holder.activities_title_tv.setText(activitiesTitle);
		
		// The URL is the server base with the record's stored path appended. The loading bitmap
		// shows until the image arrives, and the failure bitmap is used if loading fails.
		finalBitmap.display(holder.activities_img, BuildConfig.SERVER+activitiesBean.getFengmian(), mLoadingBtp, mLoadfailBtp);
		
		holder.activities_entry_tv.setText(activitiesBean.getPepole());
		holder.activities_addr_tv.setText(activitiesBean.getLocal());
		holder.activities_browse_tv.setText(activitiesBean.getLiulian());
		return convertView;
	}

	/**
	 * Caches a row's child views so that recycled rows skip the lookups.
	 */
	class ViewHolder {
		TextView activities_title_tv;
		TextView activities_entry_tv;
		TextView activities_browse_tv;
		TextView activities_addr_tv;
		ImageView activities_img;

	}
}
