/*
 * Shows a user's collected books (OrderBean) as grid cells using the home grid's item_home_gv
 * layout. Each cover is forced to a square one fifth of the screen height, the title goes into the
 * name view, and the cover is fetched with FinalBitmap from BuildConfig.SERVER plus the picture
 * path minus its first character. The placeholder and failure bitmaps and the FinalBitmap instance
 * are created inside getView, so they are set again on every bind.
 */
package com.norvalia.adapter;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.content.Context;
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

import com.norvalia.bean.OrderBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.ScreenUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MineCollectionGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private LinearLayout.LayoutParams layoutParams;
	private DisplayMetrics metrics;
	private Activity activity;
	private FinalBitmap finalbitmap;
	public Bitmap loadingBitmap;
    public Bitmap loadfailBitmap;
	private List<OrderBean> beans;
	public MineCollectionGridViewAdapter(Context context,List<OrderBean> beans,Activity activity) {

		inflater = LayoutInflater.from(context);
		this.context = context;
		this.beans=beans;
		this.activity=activity;
		layoutParams = ScreenUtil.getLinearParams();
		metrics = ScreenUtil.getMetrics(activity);
		// Square covers one fifth of the screen height, e.g. a 1280-pixel-high screen gives 256 ×
		// 256.
		layoutParams.height = metrics.heightPixels / 5;
		layoutParams.width = layoutParams.height;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// These bitmaps are decoded from resources on each bind, since this adapter's constructor
		// does not create them.
		loadingBitmap = BitmapFactory.decodeResource(
		 		 context.getResources(),
		 		 R.mipmap.a1);
		loadfailBitmap = BitmapFactory.decodeResource(
			 		 context.getResources(),
			 		R.mipmap.load_fail);
		viewHolder hoder;
		if (convertView == null) {
			hoder = new viewHolder();
			convertView = inflater.inflate(R.layout.item_home_gv, null);
			hoder.book_iamge = (ImageView) convertView
					.findViewById(R.id.item_home_book_img);
			hoder.book_name = (TextView) convertView
					.findViewById(R.id.item_home_book_name_tv);
			// book_shop is bound to the layout's borrow text view.
			hoder.book_shop = (TextView) convertView
					.findViewById(R.id.item_home_book_borrow_tv);

			convertView.setTag(hoder);
		} else {
			hoder = (viewHolder) convertView.getTag();
		}
		// The same params object is set on every cover, so all covers share one size.
		hoder.book_iamge.setLayoutParams(layoutParams);

		OrderBean ob = beans.get(position);
		hoder.book_name.setText(  ob.getBooktitle());
		System.out.println("--adapter--name"+ob.getBooktitle()+hoder.book_name.getText().toString());

		finalbitmap = FinalBitmap.create(context);
     
     // The path loses its first character, so "/pic/b.png" becomes SERVER + "pic/b.png";
     // getBookpic() must return a non-null, non-empty string.
     finalbitmap.display(hoder.book_iamge,  BuildConfig.SERVER+ob.getBookpic().substring(1), loadingBitmap, loadfailBitmap);
     
		return convertView;
	}

	/**
	 * Caches the cover and text views of one grid cell.
	 */
	class viewHolder {
		ImageView book_iamge;
		TextView book_name;
		TextView book_price;
		TextView book_shop;
	}

}
