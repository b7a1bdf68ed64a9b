/*
 * Supplies grid cells for home-page books (HomeBooksBean). The constructor sizes every cover to a
 * square whose side is one fifth of the screen height, read through ScreenUtil from the given
 * activity, and decodes the placeholder and failure bitmaps once. getView reuses cells through a
 * ViewHolder tag, loads the cover with FinalBitmap, and sets a click listener on the borrow view
 * that opens EbookDetailActivity with the book's id. addLast appends one bean to the current list,
 * while addAll swaps in the caller's list; both need notifyDataSetChanged before the grid shows
 * the change.
 */
package com.norvalia.adapter;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.bean.HomeBooksBean;
import com.norvalia.ebook.EbookDetailActivity;
import com.norvalia.ebook.R;
import com.norvalia.tools.ScreenUtil;

import java.text.DecimalFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HomeGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<HomeBooksBean> beans;
	private Context context;
	private Activity activity;
	private DecimalFormat df;
	private LinearLayout.LayoutParams linearParams;
	private DisplayMetrics metrics;
	public FinalBitmap finalBitmap;
	public Bitmap loadingBitmap;
    public Bitmap loadfailBitmap;

	public HomeGridViewAdapter(Context context, List<HomeBooksBean> beans,
			Activity activity) {
		this.context = context;
		this.beans = beans;
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		finalBitmap = FinalBitmap.create(context);
		// This single params object is set on every cover in getView, so changing its size later
		// affects all covers.
		linearParams = ScreenUtil.getLinearParams();
		metrics = ScreenUtil.getMetrics(activity);
		// Height is one fifth of the screen, and width copies it to make a square, e.g. a
		// 1920-pixel-high screen gives 384 × 384 covers.
		linearParams.height = metrics.heightPixels / 5;
		linearParams.width = linearParams.height;
		  loadfailBitmap = BitmapFactory.decodeResource(
		       		 context.getResources(),
		       		 R.mipmap.fail_load);
		       loadingBitmap = BitmapFactory.decodeResource(
		    		   context.getResources(),
		    		   R.mipmap.a1);
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	public void addLast(HomeBooksBean bean) {
		beans.add(bean);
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_home_gv, null);
			holder.book_img = (ImageView) convertView
					.findViewById(R.id.item_home_book_img);
			holder.book_name = (TextView) convertView
					.findViewById(R.id.item_home_book_name_tv);
			holder.book_price = (TextView) convertView
					.findViewById(R.id.item_home_book_price_tv);
			holder.book_store = (TextView) convertView
					.findViewById(R.id.item_home_store_tv);
			holder.book_borrow = (TextView) convertView
					.findViewById(R.id.item_home_book_borrow_tv);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		final HomeBooksBean bean = beans.get(position);
		String imgUrl = bean.getBook_imgUrl();

		holder.book_img.setLayoutParams(linearParams);
		// Drops the path's first character before joining it to BuildConfig.SERVER; the URL must
		// be non-null and non-empty for substring to succeed.
		finalBitmap.display(holder.book_img, BuildConfig.SERVER
				+ bean.getBook_imgUrl().substring(1, imgUrl.length()), loadingBitmap, loadfailBitmap);
		holder.book_name.setText(bean.getBook_name());
		// A fresh listener is set on each bind, so a recycled cell always opens the book it
		// currently shows, not the one it held first.
		holder.book_borrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EbookDetailActivity.class);
				// The bean's id travels under the "book_id" extra.
				intent.putExtra("book_id", bean.getBook_id());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Replaces the list reference instead of appending, so later addLast calls go into the
	 * caller's list.
	 */
	public void addAll(List<HomeBooksBean> beans) {
		this.beans =beans;
	}

	class ViewHolder {
		TextView book_name;
		TextView book_price;
		TextView book_store;
		TextView book_borrow;
		ImageView book_img;
	}

}
