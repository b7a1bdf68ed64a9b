/*
 * Shows book orders in the bookhouse row layout and changes each row's state label and buttons by
 * the order's numeric book state. For state 4, the action button opens ReturnBookActivity for that
 * order and drops the row. For state 6, it opens EbookDetailActivity for the book, and state 5
 * clears the button. Each row also shows the rental dates cut to their first word, the title, a
 * comment, the unit price as fee, and a cover loaded by FinalBitmap from BuildConfig.SERVER.
 */
package com.norvalia.adapter;

import com.norvalia.ebook.BuildConfig;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.bean.CommentsBean;
import com.norvalia.bean.OrderBean;
import com.norvalia.ebook.EbookDetailActivity;
import com.norvalia.ebook.R;
import com.norvalia.ebook.ReturnBookActivity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyBookhouseListviewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<OrderBean> beans;
	private Context context;
	private String flag;
	private FinalBitmap finalbitmap;
	public Bitmap loadingBitmap;
	public Bitmap loadfailBitmap;
	private List<CommentsBean> mCommentBeans;

	public MyBookhouseListviewAdapter(Context context, List<OrderBean> beans,
			String flag) {
		inflater = LayoutInflater.from(context);
		this.beans = beans;
		this.context = context;
		this.flag = flag;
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

	/**
	 * Removes by index from the shared list without refreshing, so the caller must call
	 * notifyDataSetChanged afterwards, as the return-button handler does.
	 */
	public void removeItem(int position) {
		beans.remove(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hoder;
		// The placeholder and failure bitmaps are decoded again on every getView call and passed
		// to FinalBitmap below.
		loadingBitmap = BitmapFactory.decodeResource(this.context
				.getResources(), R.mipmap.a1);
		// 获取图书封面失败的图片
		loadfailBitmap = BitmapFactory.decodeResource(this.context
				.getResources(), R.mipmap.load_fail);

		if (convertView == null) {
			hoder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_bookhouse_listview, null);
			hoder.booklogo = (ImageView) convertView
					.findViewById(R.id.booklogo);
			hoder.booktitle = (TextView) convertView
					.findViewById(R.id.booktitle);
			hoder.booknext = (ImageView) convertView
					.findViewById(R.id.booknext);
			hoder.bookstate = (TextView) convertView
					.findViewById(R.id.bookstate);
			hoder.bookpic = (ImageView) convertView.findViewById(R.id.bookpic);
			hoder.bookcomment = (TextView) convertView
					.findViewById(R.id.bookcomment);
			hoder.bookrent = (TextView) convertView.findViewById(R.id.bookrent);
			hoder.bookrenttime = (TextView) convertView
					.findViewById(R.id.bookrenttime);
			hoder.bookget = (TextView) convertView.findViewById(R.id.bookget);
			hoder.bookgettime = (TextView) convertView
					.findViewById(R.id.bookgettime);
			hoder.booknum = (TextView) convertView.findViewById(R.id.booknum);
			hoder.bookpostfee = (TextView) convertView
					.findViewById(R.id.bookpostfee);
			hoder.bookcancelorder_btn = (Button) convertView
					.findViewById(R.id.bookcancleorder_btn);
			hoder.bookwant_btn = (Button) convertView
					.findViewById(R.id.bookwant_btn);
			hoder.book_state_btn = (Button) convertView
					.findViewById(R.id.item_book_state_btn);
			hoder.bookpostfee = (TextView) convertView
					.findViewById(R.id.bookpostfee);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHolder) convertView.getTag();
		}
		final OrderBean bean = beans.get(position);
		System.out.println("书房？---" + flag);
		// 设置收货日期
		hoder.bookgettime.setText(bean.getShouhuodate());
		// The position is copied into a final local so the click handler can use it. It is the
		// position at bind time, and that index is what gets removed when the button is pressed.
		final int id = position;
		final String orderid = bean.getOrderid();
		String fee = bean.getUnitPrice();
		final int bookid = bean.getBookid();
		System.out.println("--bookid---" + bookid);
		System.out.println("-----" + orderid + "\n" + bean.getUnitPrice());

		if (bean.getBookstate() == 4) {
			hoder.bookstate.setText("借阅中");
			hoder.bookwant_btn.setText("我要还书");
			hoder.bookcancelorder_btn.setText("取消订单");
			hoder.bookwant_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ReturnBookActivity.class);
					intent.putExtra("orderid", orderid);
					v.getContext().startActivity(intent);
					// Drops the row right after starting the return screen. Since the index was
					// fixed at bind time, it must still match the list when the button is pressed.
					removeItem(id);
					notifyDataSetChanged();
				}
			});
		} else if (bean.getBookstate() == 5) {
			hoder.bookstate.setText("未归还");
			hoder.bookwant_btn.setText("");
			// Clearing the listener keeps a recycled row from carrying over the return or review
			// action of the row it showed before.
			hoder.bookwant_btn.setOnClickListener(null);
			hoder.bookcancelorder_btn.setText("");
		} else if (bean.getBookstate() == 6) {
			hoder.bookstate.setText("已归还");
			hoder.bookwant_btn.setText("我要评价");
			hoder.bookwant_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, EbookDetailActivity.class);
					// The int id is sent as a string extra, so 12 becomes "12".
					it.putExtra("book_id", "" + bookid);
					System.out.println("--bookid---" + bookid);
					v.getContext().startActivity(it);
				}
			});
			hoder.bookcancelorder_btn.setText("查  看");
		}

		// Each time is cut to the text before its first space, so "A B" and "C D" show as "A~C". A
		// time with no space makes indexOf return -1, and substring then throws.
		hoder.bookrenttime.setText(bean.getStarttime().substring(0,
				bean.getStarttime().indexOf(" "))
				+ "~" + bean.getEndtime().substring(0,
						bean.getEndtime().indexOf(" ")));
		hoder.booktitle.setText(bean.getBooktitle());
		hoder.bookcomment.setText(bean.getBookcomment());
		hoder.bookpostfee.setText(fee);
		finalbitmap = FinalBitmap.create(context);
		// substring(1) drops the first character of the cover path before it is joined to
		// BuildConfig.SERVER, so the path needs at least one character.
		finalbitmap.display(hoder.bookpic,
				BuildConfig.SERVER + bean.getBookpic().substring(1),
				loadingBitmap, loadfailBitmap);
		return convertView;
	}

	class ViewHolder {
		ImageView booklogo;
		TextView booktitle;
		ImageView booknext;
		ImageView bookpic;
		TextView bookstate;
		TextView bookcomment;
		TextView bookrent;
		TextView bookrenttime;
		TextView bookget;
		TextView bookgettime;
		TextView bookpostfee;
		TextView booknum;
		Button book_state_btn;
		Button bookcancelorder_btn;
		Button bookwant_btn;
	}

}
