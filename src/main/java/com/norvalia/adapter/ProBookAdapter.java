/*
 * Binds a list of PackageBean.Ds entries to list rows, each showing a book name and a square cover
 * image loaded through FinalBitmap. The three-argument constructor prepares everything getView
 * needs: the inflater, the placeholder bitmaps and one LayoutParams sized from the screen height.
 * getView reuses row views through a holder kept in the view tag, then sets the text and starts
 * the image load.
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

import com.norvalia.bean.PackageBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.ScreenUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ProBookAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PackageBean.Ds> beans;
	private Context context;
	private FinalBitmap finalBitmap;
	private Bitmap loadfailBitmap;
	private Bitmap loadingBitmap;
	Activity activity;
	private DisplayMetrics metrics;
	/**
	 * A single params object shared by every cover ImageView, so any change to it resizes the
	 * covers in all rows.
	 */
	private LinearLayout.LayoutParams layoutParams;

	public ProBookAdapter(Context context, List<PackageBean.Ds> beans,
                          Activity activity) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.beans = beans;
		this.activity = activity;
		loadfailBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.load_fail);
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.a1);
		finalBitmap = FinalBitmap.create(context);
		metrics = ScreenUtil.getMetrics(activity);
		layoutParams = ScreenUtil.getLinearParams();
		// Covers are square, with each side one fifth of the screen height; on a 1920-pixel-tall
		// screen every cover is 384 by 384.
		layoutParams.height = metrics.heightPixels / 5;
		layoutParams.width = layoutParams.height;
	}

	/**
	 * Only the context is set here, while getCount and getView read beans, inflater and the bitmap
	 * fields, so list binding relies on the three-argument constructor.
	 */
	public ProBookAdapter(Context context) {
		this.context = context;
		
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

	class viewHolder {
		TextView book_name;
		ImageView book_pic;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		viewHolder hoder = null;
		if (convertView == null) {
			hoder = new viewHolder();

			convertView = inflater.inflate(R.layout.item_probook_list, null);

			hoder.book_pic = (ImageView) convertView
					.findViewById(R.id.promptly_name_img);
			hoder.book_name = (TextView) convertView
					.findViewById(R.id.promptly_bookname);

			convertView.setTag(hoder);
		} else {
			// A recycled row already carries its holder, so the findViewById lookups run once per
			// inflated view.
			hoder = (viewHolder) convertView.getTag();
		}

		PackageBean.Ds bean = beans.get(position);
		hoder.book_name.setText(bean.get书籍名称());
		String imgurl = bean.get图片();
		hoder.book_pic.setLayoutParams(layoutParams);
		// The first character of the image path is dropped before it is appended to
		// BuildConfig.SERVER, so a path "/a.jpg" becomes SERVER + "a.jpg"; FinalBitmap shows the
		// loading bitmap while fetching and the fail bitmap if the load fails.
		finalBitmap.display(hoder.book_pic,
				BuildConfig.SERVER + imgurl.substring(1, imgurl.length()),
				loadingBitmap, loadfailBitmap);
		return convertView;
	}

}
