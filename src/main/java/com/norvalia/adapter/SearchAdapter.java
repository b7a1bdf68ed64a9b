/*
 * Binds HomeBooksBean search results to rows showing name, writer, a two-decimal price, a cover
 * image, a positive-review rate and a collect checkbox. Each getView call reads login data from
 * SpUtil, starts requestCommentsNum for the row's comment line and, for a logged-in user, wires
 * the checkbox to requestCollection, which posts an add or cancel request. The books array from
 * the second constructor holds ids already collected and only sets the checkbox background. All
 * rows share one FinalHttp client and three AjaxParams objects whose keys each new request
 * overwrites. Tags on the checkbox and the comment TextView tie recycled rows and late responses
 * to the book they were started for.
 */
package com.norvalia.adapter;

import com.norvalia.ebook.BuildConfig;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvalia.bean.CommentsNumBean;
import com.norvalia.bean.HomeBooksBean;
import com.norvalia.bean.UserInfo;
import com.norvalia.ebook.R;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SearchAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<HomeBooksBean> searchBeans;
	public FinalBitmap finalBitmap;
	public Bitmap loadfailBitmap;
	public Bitmap loadingBitmap;
	private DecimalFormat df;
	private FinalHttp http;
	/**
	 * Reused for every add request; each put overwrites the same four keys instead of building
	 * fresh params.
	 */
	private AjaxParams addParams;
	private AjaxParams cancelParams;
	/**
	 * Refreshed from SpUtil on every getView; the checkbox listeners read these fields when
	 * toggled, so they send whatever the latest bind stored.
	 */
	private String user_id, user_pwd;
	private String mTag;
	/**
	 * Shared by all comment-count requests; each call overwrites its bookid before posting.
	 */
	private AjaxParams mCommentParams;
	private Gson mGson;
	private List<UserInfo> bookIds = new ArrayList<UserInfo>();
	/**
	 * isCollected is only meaningful inside the collected-id scan of the current getView call.
	 */
	private boolean isLogin, isCollected;
	/**
	 * Collected book ids; empty unless the three-argument constructor supplies them, in which case
	 * the collected scan is skipped.
	 */
	private String[] books = new String[0];

	public SearchAdapter(Context context, List<HomeBooksBean> searchBeans) {
		this.context = context;
		this.searchBeans = searchBeans;
		inflater = LayoutInflater.from(context);
		finalBitmap = FinalBitmap.create(context);
		loadfailBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.load_fail);
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.a1);
		http = new FinalHttp();
		addParams = new AjaxParams();
		cancelParams = new AjaxParams();
		mCommentParams = new AjaxParams();
		mGson = new Gson();
	}

	public SearchAdapter(Context context, List<HomeBooksBean> searchBeans,
                         String[] books) {
		this.context = context;
		this.searchBeans = searchBeans;
		inflater = LayoutInflater.from(context);
		finalBitmap = FinalBitmap.create(context);
		this.books = books;
		loadfailBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.load_fail);
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.a1);
		http = new FinalHttp();
		addParams = new AjaxParams();
		cancelParams = new AjaxParams();
		mCommentParams = new AjaxParams();
		mGson = new Gson();
		System.out.println("使用的1=" + Arrays.toString(books));
	}

	@Override
	public int getCount() {
		return searchBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return searchBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView search_books_name;
		TextView search_books_price;
		TextView search_writer_name;
		TextView books_comment_num;
		ImageView search_books_img;
		CheckBox collection_cb;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_search_books, null);
			holder.search_books_name = (TextView) convertView
					.findViewById(R.id.item_search_books_name_tv);
			holder.search_books_price = (TextView) convertView
					.findViewById(R.id.item_search_books_price_tv);
			holder.search_writer_name = (TextView) convertView
					.findViewById(R.id.item_search_writer_name_tv);
			holder.books_comment_num = (TextView) convertView
					.findViewById(R.id.item_search_comments_tv);
			holder.search_books_img = (ImageView) convertView
					.findViewById(R.id.item_search_img);
			holder.collection_cb = (CheckBox) convertView
					.findViewById(R.id.item_search_collection_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeBooksBean bean = searchBeans.get(position);
		user_id = SpUtil.getUserMsg(context, "user_id");
		user_pwd = SpUtil.getUserMsg(context, "user_password");
		final String book_id = bean.getBook_id();
		// Runs on every bind, so scrolling a row back into view posts a new comment-count request.
		requestCommentsNum(holder.books_comment_num, book_id);
		// A user counts as logged in only when the stored is_login value equals "1".
		isLogin = SpUtil.getUserMsg(context, "is_login").equals("1");
		if (isLogin) {
			if (!book_id.equals(holder.collection_cb.getTag())) {// 行换给另一本书时，从未收藏的样子开始
				holder.collection_cb.setTag(book_id);
				// The old listener is detached before unchecking so that setChecked(false) does
				// not fire it and send a cancel for the previous book.
				holder.collection_cb.setOnCheckedChangeListener(null);
				holder.collection_cb.setChecked(false);
				holder.collection_cb.setBackgroundResource(R.mipmap.icon_support);
			}
			// Linear scan that stops at the first matching id; a match only switches the
			// background to the collected icon and leaves the checked state alone, so on a freshly
			// reset row the first tap runs the add branch.
			if (books.length > 0) {
				for (int i = 0; i < books.length; i++) {
					isCollected = book_id.equals(books[i]);
					if (isCollected) {
						holder.collection_cb
								.setBackgroundResource(R.mipmap.icon_supported);
						break;
					}

				}
			}
		}
		holder.search_writer_name.setText(bean.getBook_writer());
		// HALF_UP with pattern "0.00" always prints two decimals: "12.5" shows as "12.50" and "7"
		// as "7.00"; parseDouble requires the price string to be numeric.
		df = new DecimalFormat("0.00");
		df.setRoundingMode(RoundingMode.HALF_UP);
		String price = bean.getBook_price();
		holder.search_books_price.setText(df.format(Double.parseDouble(price)));
		holder.search_books_name.setText(bean.getBook_name());
		String book_img = bean.getBook_imgUrl();
		System.out.println("bookidididid:" + book_id);
		finalBitmap.display(holder.search_books_img,
				BuildConfig.SERVER + book_img.substring(1, book_img.length()),
				loadingBitmap, loadfailBitmap);
		if (isLogin) {
			// A final copy so the anonymous listener can reach this row's checkbox.
			final ViewHolder rowHolder = holder;
			holder.collection_cb
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checking sends an add request with the id under ShID; unchecking
							// sends a cancel request with the same id under colid.
							if (isChecked) {
								addParams.put("ve", "a1d");
								addParams.put("userid", user_id);
								addParams.put("pwd", user_pwd);
								addParams.put("ShID", book_id);

								requestCollection("add_collection",
										BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=SCOL", addParams,
										rowHolder.collection_cb);
							} else {
								cancelParams.put("ve", "a1d");
								cancelParams.put("userid", user_id);
								cancelParams.put("colid", book_id);
								cancelParams.put("pwd", user_pwd);
								requestCollection("cancel_collection",
										BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=CanCOL",
										cancelParams, rowHolder.collection_cb);
							}
						}
					});
		} else {
			// Without login, taps only show a toast and no request is sent.
			holder.collection_cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.shortToast(context, "请先登录");
				}
			});
		}
		return convertView;
	}

	/**
	 * Posts p to url and, on success, updates cb's background according to tag and the parsed
	 * server message.
	 */
	private void requestCollection(String tag, String url, AjaxParams p,
                                   final CheckBox cb) {
		Log.d("searchAdapter", "收藏--" + tag);
		http.post(url, p, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				System.out.println("收藏-s--" + s);
				String result = JsonUtil.parserResult(s);
				// The background changes only when the parsed result equals the exact success text
				// for that action; any other result leaves it unchanged, and the result is toasted
				// either way.
				switch (tag) {
				case "add_collection":
					if (result.equals("收藏成功")) {
						cb.setBackgroundResource(R.mipmap.icon_supported);
					}
					break;

				case "cancel_collection":
					if (result.equals("操作成功")) {
						cb.setBackgroundResource(R.mipmap.icon_support);

					}
					break;
				}
				ToastUtil.shortToast(context, result);
			}

			// A failure is only printed; the checkbox keeps the checked state the user gave it.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("收藏-f--" + t);
			}
		});

	}

	// 请求好评数并显示好评率
	private void requestCommentsNum(final TextView tv, final String bookid) {
		// The tag records which book this TextView is waiting for; rebinding the row to another
		// book replaces it before the older response arrives.
		tv.setTag(bookid);
		mCommentParams.put("ve", "a1d");
		mCommentParams.put("bookid", bookid);
		http.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GSGL", mCommentParams,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						if (!bookid.equals(tv.getTag())) {// 该行已显示别的书
							return;
						}
						System.out.println("num------" + s);
						CommentsNumBean mCommentsUumBean = mGson.fromJson(s,
								CommentsNumBean.class);
						List<CommentsNumBean.Ds> commentNum = mCommentsUumBean.getDs();
						// Every entry overwrites the text, so when the response holds several
						// entries the last one is shown.
						for (int i = 0; i < commentNum.size(); i++) {
							CommentsNumBean.Ds comment_num = commentNum.get(i);
							int goodComment = Integer.parseInt(comment_num
									.get好评());// 好评
							int midComment = Integer.parseInt(comment_num
									.get中评());
							int badComment = Integer.parseInt(comment_num
									.get差评());
							int allComments = goodComment + midComment
									+ badComment;
							// With no reviews the rate is written directly, avoiding a 0/0
							// division.
							if (allComments == 0) {
								tv.setText("0" + "好评" + "(0人好评)");
							} else {
								NumberFormat format = NumberFormat
										.getInstance();
								format.setMaximumFractionDigits(2);
								// For 3 good, 1 medium and 0 bad reviews, per is 75 and the text
								// reads "75好评(3人好评）"; for 2 good out of 3, per is 66.66… and the
								// format keeps at most two fraction digits, showing "66.67".
								double per = (goodComment * 1.0f / allComments * 100);

								tv.setText(format.format(per) + "好评" + "("
										+ goodComment + "人好评）");
							}
						}
					}

					// Failures are ignored, leaving the comment TextView with whatever text it
					// had.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}
}
