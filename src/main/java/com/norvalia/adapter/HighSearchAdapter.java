/*
 * Feeds a ListView with HighSearchBean.Ds rows, one row per bean. Each row is inflated once from
 * item_high_search, its child views are cached in a ViewHolder kept as the view tag, and the row
 * is then reused for other positions. getView fills in the cover, name, writer, publisher and
 * formatted price, and the cover is loaded asynchronously through FinalBitmap using the
 * placeholder and failure bitmaps decoded in the constructor. addAll appends to the same list the
 * adapter reads, so the caller has to call notifyDataSetChanged afterwards for the list to redraw.
 */
package com.norvalia.adapter;

import com.norvalia.ebook.BuildConfig;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.bean.HighSearchBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.FormatUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HighSearchAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<HighSearchBean.Ds> beans;
	private Context context;
	private String bookRemark;
	private int bookId;
	private int positions;
	private String mOrdrid;
	private FinalBitmap finalBitmap;
	public Bitmap loadingBitmap;
    public Bitmap loadfailBitmap;

	public HighSearchAdapter(Context context, List<HighSearchBean.Ds> beans) {
		inflater = LayoutInflater.from(context);
		this.beans = beans;
		this.context = context;
		// One FinalBitmap per adapter, reused by every getView call to queue cover loads.
		finalBitmap = FinalBitmap.create(context);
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
			convertView = inflater.inflate(R.layout.item_high_search, null);
			holder.book_name = (TextView) convertView
					.findViewById(R.id.item_high_book_name_tv);
			holder.book_writer = (TextView) convertView
					.findViewById(R.id.item_high_writer_tv);
			holder.book_cover = (ImageView) convertView
					.findViewById(R.id.item_high_book_img);

			holder.book_price = (TextView) convertView
					.findViewById(R.id.item_high_price_tv);
			holder.book_house = (TextView) convertView
					.findViewById(R.id.item_high_house_tv);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		HighSearchBean.Ds bean = beans.get(position);
		String imgUrl = bean.get图片();

		// The stored path has its first character dropped before being appended to
		// BuildConfig.SERVER, so "/img/a.jpg" becomes SERVER + "img/a.jpg"; imgUrl must be
		// non-null and non-empty or substring throws.
		finalBitmap.display(holder.book_cover, BuildConfig.SERVER
		          + imgUrl.substring(1, imgUrl.length()), loadingBitmap,loadfailBitmap);
		holder.book_name.setText(bean.get书籍名称());
		holder.book_writer.setText(bean.get作者信息());
		holder.book_house.setText(bean.get出版社名());
		// The price arrives as a string; Double.parseDouble throws NumberFormatException for null
		// or non-numeric text before the formatter from FormatUtil.save2Points() is applied.
		holder.book_price.setText(FormatUtil.save2Points().format(
				Double.parseDouble(bean.get价格())));

		return convertView;
	}

	// 增加新的itme
	public void addAll(List<HighSearchBean.Ds> newBeans) {
		beans.addAll(newBeans);
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView book_name;
		TextView book_writer;
		TextView book_house;
		TextView book_price;
		ImageView book_cover;
	}

}
