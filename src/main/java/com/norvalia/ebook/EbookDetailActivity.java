/*
 * Shows the detail screen for one library book whose id comes from the launching intent, and lets
 * the user borrow, reserve, bag, collect and comment on it. onCreate sets up the window, then
 * InitView binds the views and sends independent asynchronous POSTs for book info, the top
 * comment, rating counts, totals, the user's address and whether the user has already commented;
 * for a logged-in user it also loads collected ids, arms the collect checkbox and checks the bag.
 * The callbacks fill fields that the shared click listener later reads, such as surplusCount,
 * exit, yes and the rating counts. Most button listeners are attached only once getBookinfo
 * succeeds, and the comment lookup only once requestCommentsNum succeeds, so taps before those
 * responses do nothing.
 */
package com.norvalia.ebook;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvalia.bean.CollectedBean;
import com.norvalia.bean.CommentsNumBean;
import com.norvalia.bean.MineAddressBean;
import com.norvalia.bean.PackageBean;
import com.norvalia.mine.AddApplyActivity;
import com.norvalia.mine.BagsActivity;
import com.norvalia.search.SearchActivity;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are written by network callbacks and read by the click listener, so their values depend
 * on which responses have arrived.
 */
public class EbookDetailActivity extends FinalActivity {
	/**
	 * Label of the reserve row; getBookinfo switches its text when no copies remain.
	 */
	TextView borrow;
	private TextView mTitleName;

	private LinearLayout bookinfo_layout;
	private ImageView jiantou_bookinfo;
	/**
	 * Becomes true once the book is known to be in the user's bag, set by getPackage or a
	 * successful addPackage; the reserve button uses it to choose between adding the book and
	 * opening the bag.
	 */
	boolean exit;
	private TextView bookgross_text;
	private TextView booksurplus_text;
	private TextView lendnumber_text;
	private TextView bookdetail_text_img;
	/**
	 * Two-decimal HALF_UP formatter for the price, built in onCreate.
	 */
	private DecimalFormat df;
	private RelativeLayout bookdetail_bookinfo, bookdetail_promptly,
			bookdetail_package, bookdetail_mypackage, bookdetail_shape;
	private TextView bookdetail_comment;
	private CheckBox bookdetail_shape_img;
	private ImageView bookdetail_img, bookdetail_user_touxiang;
	private TextView bookdetail_text_title;
	private TextView bookdetail_text_content;
	private TextView bookdetail_currentprice;
	private TextView bookdetail_address_text;
	private String bookprice;
	/**
	 * yes holds commentYes's parsed result, where "1" blocks the comment screen; quid is taken
	 * from the chosen address in defaultAdder; Isbn, publish and writer come from getBookinfo and
	 * are forwarded to AddApplyActivity.
	 */
	private String imgUrl, publish, writer, yes, commentFlag, quid, Isbn;
	private String bookname, book_id;
	/**
	 * flag becomes 1 when the book is in the collected list; surplusCount is the remaining copy
	 * count and stays 0 until getBookinfo parses it.
	 */
	int flag, surplusCount;
	private List<MineAddressBean> adderssList;
	private MineAddressBean addressBean;
	private TextView bookdetail_lookup, bookdetail_package_t;
	private Gson mGson;
	private CommentsNumBean mCommentsUumBean;
	private FinalHttp mFinalHttp;
	/**
	 * Shared request parameters, filled once in requestCommentsNum.
	 */
	private AjaxParams mCommentParams;
	private PackageBean packageBeanList;

	// 评论数
	private TextView bookdetail_user_name, bookdetail_comment_content;
	/**
	 * Per-rating comment counts from requestCommentsNum, passed on to SearchActivity; they are
	 * null until that response arrives.
	 */
	private String mGoodComment, mMidComment, mBadComment;
	private TextView bookdetail_comment_num_tv, bookdetail_collected_num_tv,
			bookdetail_readed_num_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, and the custom title layout can
		// only be set with setFeatureInt after the content is in place.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_bookdetail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		FinalActivity.initInjectedView(this);

		// 得到由他个上一个activity传过来的书的id
		book_id = getIntent().getStringExtra("book_id");
		// book_id must be read before InitView, since every request and the saved preference use
		// it.
		InitView();

		// Created after InitView has already sent getBookinfo; its callback formats the price with
		// df, e.g. 7.125 becomes "7.13" and 3 becomes "3.00".
		df = new DecimalFormat("0.00");
		df.setRoundingMode(RoundingMode.HALF_UP);

	}

	/**
	 * Called only from getBookinfo's success path, so these rows react to taps only after the book
	 * data has been parsed.
	 */
	private void iniEvent() {
		bookdetail_bookinfo.setOnClickListener(listener);
		bookdetail_text_img.setOnClickListener(listener);
		bookdetail_promptly.setOnClickListener(listener);
		bookdetail_comment.setOnClickListener(listener);
		bookdetail_package.setOnClickListener(listener);
		bookdetail_mypackage.setOnClickListener(listener);// 我的书包
		bookdetail_shape.setOnClickListener(listener);

	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			// Every login check below reads "is_login" and compares it with "1"; any other value
			// is treated as logged out.
			switch (v.getId()) {
			case R.id.bookdetail_text_img:// 更多
				intent = new Intent(EbookDetailActivity.this,
						BookDetailWebviewActivity.class);
				intent.putExtra("from_where", "ebookdetail");
				startActivity(intent);
				break;
			case R.id.bookdetail_bookinfo:// 书籍信息
				// Toggles the info panel and swaps the arrow icon to match its visibility.
				if (bookinfo_layout.getVisibility() == View.GONE) {
					bookinfo_layout.setVisibility(View.VISIBLE);
					jiantou_bookinfo.setImageResource(R.mipmap.jiantou_bottom);
				} else {

					bookinfo_layout.setVisibility(View.GONE);
					jiantou_bookinfo.setImageResource(R.mipmap.jiantou_right);
				}
				break;
			case R.id.bookdetail_lookup:// 查看评论
				intent = new Intent(EbookDetailActivity.this,
						SearchActivity.class);
				intent.putExtra("book_id", book_id);
				intent.putExtra("from_where", "ebook_detail_activity");
				intent.putExtra("good_comment", mGoodComment);
				intent.putExtra("mid_comment", mMidComment);
				intent.putExtra("bad_comment", mBadComment);

				startActivity(intent);
				break;
			case R.id.bookdetail_promptly:// 申请预约
				String signstatus = SpUtil.getUserMsg(
						EbookDetailActivity.this, "is_login");
				// With copies left, the book is added to the bag (addPackage(2) then opens the
				// bag) unless exit says it is already there, in which case the bag opens directly;
				// with no copies, the reservation form opens instead.
				if (signstatus.equals("1")) {
					if (surplusCount > 0) {
						System.out.println("--exit--" + exit);
						// 该书不在我的书包中
						if (!exit) {
							addPackage(2);
						} else {
							// 该书已在我的书包中
							Intent bagintent = new Intent(
									EbookDetailActivity.this, BagsActivity.class);
							startActivity(bagintent);
						}

					} else {
						intent = new Intent(EbookDetailActivity.this,
								AddApplyActivity.class);
						// The form is prefilled from the fields getBookinfo parsed, and finish
						// removes this detail screen from the back stack.
						intent.putExtra("flag", "yes");
						intent.putExtra("where", "book_detail");
						intent.putExtra("isbn", Isbn);
						intent.putExtra("name", bookname);
						intent.putExtra("publish", publish);
						intent.putExtra("writer", writer);
						startActivity(intent);
						finish();
					}
				} else {
					Toast.makeText(EbookDetailActivity.this, "请先登录",
							Toast.LENGTH_SHORT).show();

				}
				break;
			case R.id.bookdetail_comment:// 评论
				String isLogin = SpUtil.getUserMsg(EbookDetailActivity.this,
						"is_login");
				if (isLogin.equals("1")) {
					// A null yes, meaning the check has not answered yet, lets the user through.
					if (yes != null && yes.equals("1")) {
						Toast.makeText(EbookDetailActivity.this, "已经评论过了",
								Toast.LENGTH_SHORT).show();
						break;
					}
					Intent commentIntent = new Intent(EbookDetailActivity.this,
							CommentActivity.class);
					commentIntent.putExtra("bookname", bookname);
					commentIntent.putExtra("bookimg", imgUrl);
					// Request code 902 is matched in onActivityResult.
					startActivityForResult(commentIntent, 902);

				} else {
					Toast.makeText(EbookDetailActivity.this, "还没登录",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.bookdetail_package:// 把书放到书包里
				String status = SpUtil.getUserMsg(EbookDetailActivity.this,
						"is_login");
				if (status.equals("1")) {
					// With zero copies the tap does nothing, and getBookinfo has already changed
					// this row's label.
					if (surplusCount > 0) {
						addPackage(1);
					}
				} else {
					Toast.makeText(EbookDetailActivity.this, "要先登录",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.bookdetail_mypackage:// 我的书包
				String sign = SpUtil.getUserMsg(EbookDetailActivity.this,
						"is_login");
				if (sign.equals("1")) {
					Intent bagintent = new Intent(EbookDetailActivity.this,
							BagsActivity.class);
					startActivity(bagintent);
				} else {
					Toast.makeText(EbookDetailActivity.this, "要先登录",
							Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.bookdetail_shape:// 收藏
				String s = SpUtil.getUserMsg(EbookDetailActivity.this,
						"is_login");
				// This row only warns when logged out; collecting itself is driven by the checkbox
				// listener that CheckClick installs.
				if (!s.equals("1")) {
					Toast.makeText(EbookDetailActivity.this, "要先登录",
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 初始化书籍详情界面
	 */
	private void InitView() {
		// 一大堆Find各种ID
		borrow = (TextView) findViewById(R.id.bookdetail_p);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText("商品详情");
		bookdetail_img = (ImageView) findViewById(R.id.bookdetail_img);
		bookdetail_text_title = (TextView) findViewById(R.id.bookdetail_text_title);
		bookdetail_text_content = (TextView) findViewById(R.id.bookdetail_text_content);

		bookdetail_comment = (TextView) findViewById(R.id.bookdetail_comment);

		bookdetail_currentprice = (TextView) findViewById(R.id.bookdetail_currentprice);
		bookdetail_address_text = (TextView) findViewById(R.id.bookdetail_address_text);
		jiantou_bookinfo = (ImageView) findViewById(R.id.jiantou_bookinfo);
		bookinfo_layout = (LinearLayout) findViewById(R.id.bookinfo_layout);
		bookgross_text = (TextView) findViewById(R.id.bookgross_text);
		booksurplus_text = (TextView) findViewById(R.id.booksurplus_text);
		lendnumber_text = (TextView) findViewById(R.id.lendnumber_text);
		bookdetail_lookup = (TextView) findViewById(R.id.bookdetail_lookup);

		bookdetail_text_img = (TextView) findViewById(R.id.bookdetail_text_img);
		bookdetail_bookinfo = (RelativeLayout) findViewById(R.id.bookdetail_bookinfo);
		bookdetail_promptly = (RelativeLayout) findViewById(R.id.bookdetail_promptly);
		bookdetail_package = (RelativeLayout) findViewById(R.id.bookdetail_package);
		bookdetail_mypackage = (RelativeLayout) findViewById(R.id.bookdetail_mypackage);
		bookdetail_package_t = (TextView) findViewById(R.id.bookdetail_package_t);
		bookdetail_user_touxiang = (ImageView) findViewById(R.id.bookdetail_user_touxiang);
		bookdetail_user_name = (TextView) findViewById(R.id.bookdetail_user_name);
		bookdetail_comment_content = (TextView) findViewById(R.id.bookdetail_comment_content);
		bookinfo_layout = (LinearLayout) findViewById(R.id.bookinfo_layout);
		bookgross_text = (TextView) findViewById(R.id.bookgross_text);
		booksurplus_text = (TextView) findViewById(R.id.booksurplus_text);
		lendnumber_text = (TextView) findViewById(R.id.lendnumber_text);
		bookdetail_user_touxiang = (ImageView) findViewById(R.id.bookdetail_user_touxiang);
		bookdetail_user_name = (TextView) findViewById(R.id.bookdetail_user_name);
		bookdetail_comment_content = (TextView) findViewById(R.id.bookdetail_comment_content);
		bookdetail_shape = (RelativeLayout) findViewById(R.id.bookdetail_shape);
		bookdetail_shape_img = (CheckBox) findViewById(R.id.bookdetail_shape_img);
		bookdetail_comment_num_tv = (TextView) findViewById(R.id.bookdetail_comment_num_tv);
		bookdetail_collected_num_tv = (TextView) findViewById(R.id.bookdetail_collected_num_tv);
		bookdetail_readed_num_tv = (TextView) findViewById(R.id.bookdetail_readed_num_tv);

		// These requests run independently, so their callbacks can arrive in any order.
		getBookinfo();
		getFiveComment();

		// 存book_id
		SharedPreferences sp = getSharedPreferences("bookid", MODE_PRIVATE);
		// Saves book_id under "book_id" in the private "bookid" preferences file; commit writes
		// synchronously before InitView continues.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("book_id", book_id);
		editor.commit();

		// mFinalHttp and mCommentParams must exist before requestCommentsNum and requestCollection
		// use them; getBookinfo and getFiveComment build their own clients, which is why they can
		// run earlier.
		mFinalHttp = new FinalHttp();
		mCommentParams = new AjaxParams();
		// 动态解析
		mGson = new Gson();

		// 评论数量

		requestCommentsNum();
		// defaultAdder and commentYes are sent whether or not the user is logged in, with whatever
		// credential values SpUtil returns.
		defaultAdder();
		commentYes();
		comNum();
		String s = SpUtil.getUserMsg(EbookDetailActivity.this, "is_login");

		// Collected state, the checkbox listener and bag state are set up only for a logged-in
		// user.
		if (s.equals("1")) {
			// 获取已收藏的书籍
			requestCollectedBooks();
			CheckClick();
			// 绑定本书是否已经在我的书包
			getPackage();
		}
		System.out.println("--flag--" + flag);

	}

	/**
	 * 左上角点击事件
	 * 
	 * @param view
	 */
	public void titleLeft(View view) {
		// Closes the screen from the title bar's left control.
		finish();
	}

	/**
	 * 请求网络 得到书籍详情信息
	 */
	private void getBookinfo() {
		// Posts the book id and reads the first entry of the "ds" array in the response.
		AjaxParams params = new AjaxParams();
		params.put("ve", "a1d");
		params.put("bookid", book_id);
		FinalHttp fh = new FinalHttp();
		fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=getBookInfo", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							JSONObject js = new JSONObject(t);
							JSONArray js_ds = js.optJSONArray("ds");
							// A missing array or key, or a bad number, throws into the catch
							// below, leaving any views already filled and skipping iniEvent, so
							// the buttons stay inactive.
							JSONObject js_object = js_ds.optJSONObject(0);
							imgUrl = js_object.getString("图片");
							// Strips "~" before prefixing the server, e.g. "~/img/a.jpg" becomes
							// "/img/a.jpg".
							imgUrl = imgUrl.replace("~", "");

							ImageLoader imageLoader = ImageLoader
									.getInstance();
							// Uses one placeholder while loading and a fallback image for an empty
							// URI or a failed load, with both memory and disk caching.
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.showImageOnLoading(
											R.mipmap.emotionstore_progresscancelbtn)
									.showImageForEmptyUri(R.mipmap.load_fail)
									.cacheOnDisc(true)
									.showImageOnFail(R.mipmap.load_fail)
									.cacheInMemory(true).build();
							imageLoader.displayImage(
									BuildConfig.SERVER
											+ imgUrl, bookdetail_img, options);
							bookname = js_object.getString("书籍名称");
							bookdetail_text_title.setText(bookname);
							bookdetail_text_content.setText(js_object
									.getString("内容简介"));
							bookprice = js_object.getString("价格");

							bookdetail_currentprice.setText("￥"
									+ df.format(Double.parseDouble(bookprice)));

							bookgross_text.setText(js_object.getString("馆藏总量"));
							booksurplus_text.setText(js_object
									.getString("馆内剩余"));
							// surplusCount is parsed back from the text just shown; a non-integer
							// value throws and skips the rest, including iniEvent.
							String surplus = booksurplus_text.getText()
									.toString();
							surplusCount = Integer.parseInt(surplus);
							// Zero or fewer copies relabels the reserve and bag rows; the click
							// listener checks surplusCount to match.
							if (surplusCount <= 0) {
								borrow.setText("申请预约");
								bookdetail_package_t.setText("借光了");
							}
							lendnumber_text.setText(js_object.getString("借出次数"));

							Isbn = js_object.getString("标准ISBN");
							publish = js_object.getString("出版社名");
							writer = js_object.getString("作者信息");
							System.out.println("--intent--" + bookname + Isbn);
							// Listeners are attached last, so every field the click handler reads
							// has been set first.
							iniEvent();
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}
				});

	}

	/**
	 * 请求网络 得到评论数
	 */
	private void requestCommentsNum() {
		// Fills the shared params object, so this is meant to run once per InitView.
		mCommentParams.put("ve", "a1d");
		mCommentParams.put("bookid", book_id);
		mFinalHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GSGL", mCommentParams,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						System.out.println("num------" + s);
						mCommentsUumBean = mGson.fromJson(s,
								CommentsNumBean.class);
						List<CommentsNumBean.Ds> commentNum = mCommentsUumBean.getDs();
						// If "ds" has several entries, the last entry's counts win.
						for (int i = 0; i < commentNum.size(); i++) {
							CommentsNumBean.Ds comment_num = commentNum.get(i);
							mGoodComment = comment_num.get好评();
							mMidComment = comment_num.get中评();
							mBadComment = comment_num.get差评();
						}

						// The lookup listener is attached only on success; if the request fails,
						// tapping it does nothing.
						bookdetail_lookup.setOnClickListener(listener);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

	/**
	 * 书籍详情界面 的精彩书评网络请求
	 */
	private void getFiveComment() {

		// Posts the id as "shid" and shows only the first comment in "ds": the avatar, reader name
		// and text.
		AjaxParams params = new AjaxParams();
		params.put("ve", "a1d");
		params.put("shid", book_id);
		FinalHttp fh = new FinalHttp();
		fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GOC", params,
				new AjaxCallBack() {
					@Override
					public void onSuccess(Object t) {
						try {
							// The untyped callback delivers an Object, which is cast to String
							// before parsing.
							JSONObject js = new JSONObject((String) t);
							JSONArray js_ds = js.optJSONArray("ds");
							JSONObject js_object = js_ds.optJSONObject(0);
							String imgUrl = js_object.getString("照片");
							// Without options, ImageLoader applies its default display settings.
							ImageLoader imageLoader = ImageLoader.getInstance();
							imageLoader
									.displayImage(
											BuildConfig.SERVER
													+ imgUrl,
											bookdetail_user_touxiang);
							bookdetail_user_name.setText(js_object
									.getString("读者姓名"));
							bookdetail_comment_content.setText(js_object
									.getString("Pltext"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}
				});
	}

	/**
	 * 获取收藏到的书籍然后跟此书籍的id进行比对
	 */
	private void requestCollectedBooks() {
		// Sends the stored user id and password and gets back the user's collected book ids.
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("ve", "a1d");
		params.put("userid", SpUtil.getUserMsg(this, "user_id"));
		params.put("pwd", SpUtil.getUserMsg(this, "user_password"));
		fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GCOLID", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);

						Gson gson = new Gson();
						CollectedBean collectedBean = gson.fromJson(s,
								CollectedBean.class);
						List<CollectedBean.Ds> beans = collectedBean.getDs();
						System.out.println("所有已收藏书----" + s);
						System.out.println("所有已收藏书-->" + book_id);

						// The first entry's result is a comma-separated id list, e.g. "12,35,7"
						// with book_id "35" matches; "3" would not match "35", and "12, 35" would
						// leave " 35" unmatched.
						if ((beans.size() > 0) && Arrays.asList(beans.get(0).getResult().split(",")).contains(book_id)) {
							// Only the background changes; the checkbox stays unchecked, so the
							// next tap checks it and sends an add request.
							flag = 1;
							bookdetail_shape_img
									.setBackgroundResource(R.mipmap.shixinshape);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

	/**
	 * 带有字符串tag标签的checkbox 实心一次是收藏 空心一次是取消
	 */
	public void CheckClick() {
		// Checking the box sends an add request with book_id as ShID; unchecking sends a cancel
		// request with book_id as colid.
		String s = SpUtil.getUserMsg(EbookDetailActivity.this, "is_login");
		if (s.equals("1")) {
			bookdetail_shape_img
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							if (isChecked) {
								System.out.println(book_id + "-----id");
								// 收藏书籍
								AjaxParams params = new AjaxParams();
								params.put("ve", "a1d");
								params.put("userid", SpUtil.getUserMsg(
										EbookDetailActivity.this, "user_id"));
								params.put("ShID", book_id);
								params.put("pwd", SpUtil.getUserMsg(
										EbookDetailActivity.this,
										"user_password"));
								// The tag tells requestCollection how to read the response.
								requestCollection("add_collection",
										BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=SCOL", params);

							} else {
								// 取消收藏书籍
								AjaxParams params = new AjaxParams();
								params.put("ve", "a1d");
								params.put("userid", SpUtil.getUserMsg(
										EbookDetailActivity.this, "user_id"));
								params.put("colid", book_id);
								params.put("pwd", SpUtil.getUserMsg(
										EbookDetailActivity.this,
										"user_password"));
								requestCollection("cancel_collection",
										BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=CanCOL", params);

							}

						}

					});

		} else {

			Toast.makeText(EbookDetailActivity.this, "要先登录",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 收藏
	 * 
	 * @param tag
	 * @param url
	 * @param p
	 */
	private void requestCollection(final String tag, String url,
			AjaxParams p) {
		// Uses the shared client and judges the outcome by substring matches on the raw response
		// text.
		mFinalHttp.post(url, p, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				System.out.println("收藏-s--" + s);
				switch (tag) {
				case "add_collection":
					// Both a new collect and an already-collected answer show the filled icon; any
					// other text leaves the icon unchanged.
					if (s.contains("收藏成功")) {
						bookdetail_shape_img
								.setBackgroundResource(R.mipmap.shixinshape);
						Toast.makeText(EbookDetailActivity.this, "收藏成功",
								Toast.LENGTH_SHORT).show();
					} else if (s.contains("已收藏")) {
						bookdetail_shape_img
								.setBackgroundResource(R.mipmap.shixinshape);
						Toast.makeText(EbookDetailActivity.this, "已收藏",
								Toast.LENGTH_SHORT).show();
					}
					break;

				case "cancel_collection":
					// Any response containing "成功" counts as a successful cancel and restores the
					// hollow icon.
					if (s.contains("成功")) {
						System.out.println("取消成功--" + s);
						bookdetail_shape_img
								.setBackgroundResource(R.mipmap.shape);
						Toast.makeText(EbookDetailActivity.this, "取消成功",
								Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("收藏-f--" + t);
			}
		});

	}

	/**
	 * 地址
	 */
	private void defaultAdder() {
		// Loads the user's saved addresses and shows the one chosen by the "use_addr" preference.
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("ve", "a1d");
		params.put("userid", SpUtil.getUserMsg(this, "user_id"));
		params.put("pwd", SpUtil.getUserMsg(this, "user_password"));
		fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GADRE", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				System.out.println("final--sucess-->" + s);
				System.out.println("final--bool-->"
						+ SpUtil.getUserMsg(EbookDetailActivity.this,
								"use_addr").toString().equals("1"));
				System.out.println("final--lx-->"
						+ SpUtil.getUserMsg(EbookDetailActivity.this,
								"use_addr").toString());
				adderssList = JsonUtil.parserAddress(s);
				String signstatus = SpUtil.getUserMsg(
						EbookDetailActivity.this, "is_login");
				// "1" picks the first address, "2" picks the second only when at least two exist,
				// and anything else falls back to the first; e.g. "2" with one address shows the
				// first.
				if (signstatus.equals("1") && adderssList.size() > 0) {
					if (SpUtil
							.getUserMsg(EbookDetailActivity.this, "use_addr")
							.toString().equals("1")) {
						bookdetail_address_text.setText(adderssList.get(0)
								.getAddress());
						quid = adderssList.get(0).getDiquID();
					} else if (SpUtil
							.getUserMsg(EbookDetailActivity.this, "use_addr")
							.toString().equals("2") && adderssList.size() > 1) {
						bookdetail_address_text.setText(adderssList.get(1)
								.getAddress());
						quid = adderssList.get(1).getDiquID();
					} else {
						bookdetail_address_text.setText(adderssList.get(0)
								.getAddress());
						quid = adderssList.get(0).getDiquID();
					}

					// The first address, and the second if present, are saved as user_addr1 and
					// user_addr2.
					SpUtil.saveUserMsg(EbookDetailActivity.this, "user_addr1",
							adderssList.get(0).getAddress().toString());
					if (adderssList.size() > 1)
						SpUtil.saveUserMsg(EbookDetailActivity.this, "user_addr2",
							adderssList.get(1).getAddress().toString());
					// After the loop, addressBean holds the last address in the list.
					for (int j = 0; j < adderssList.size(); j++) {
						addressBean = new MineAddressBean();
						addressBean = adderssList.get(j);
						System.out.println("request--parser--"
								+ addressBean.getContact());
					}
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("final-faild--" + t);
				// This is the only request in the screen that tells the user about a network
				// failure.
				Toast.makeText(EbookDetailActivity.this, "网络出错了",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 是否已经评论过了
	 */
	public void commentYes() {
		// Stores the parsed result in yes, which the comment button reads before opening
		// CommentActivity.
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("ve", "a1d");
		params.put("ShID", book_id);
		params.put("userid", SpUtil.getUserMsg(this, "user_id"));
		params.put("pwd", SpUtil.getUserMsg(this, "user_password"));
		fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=SEX", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				System.out.println("==yes_or_no=====" + s);
				yes = JsonUtil.parserResult(s);
				System.out.println("==========" + yes);

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});

	}

	/**
	 * 评论数 收藏数 阅读数
	 */
	public void comNum() {
		// Expects "ds" to hold comment, collection and read totals in that order.
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("ve", "a1d");
		params.put("bookid", book_id);
		fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GSGL2", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject obj = new JSONObject(s);
							JSONArray array = obj.getJSONArray("ds");
							// Each pass rewrites all three views from entries 0, 1 and 2; with
							// only two entries, the first pass sets two views and then throws at
							// index 2, which the catch absorbs.
							for (int i = 0; i < array.length(); i++) {
								String sum = array.getJSONObject(i).getString(
										"sum");
								System.out.println("--parser--" + sum);

								bookdetail_comment_num_tv.setText(array
										.getJSONObject(0).getString("sum"));
								bookdetail_collected_num_tv.setText(array
										.getJSONObject(1).getString("sum"));
								bookdetail_readed_num_tv.setText(array
										.getJSONObject(2).getString("sum"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						System.out.println("--sucess--" + s);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("--faild--" + t);
					}
				});
	}

	/**
	 * 添加到书包
	 */
	public void addPackage(final int flag) {
		// The flag parameter shadows the field of the same name; only 2 makes a successful add
		// open the bag and close this screen.
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("ve", "a1d");
		params.put("shuid", book_id);
		params.put("userid", SpUtil.getUserMsg(this, "user_id"));
		params.put("pwd", SpUtil.getUserMsg(this, "user_password"));
		fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=addPackage", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				System.out.println("--添加到书包--" + s);
				String ss = JsonUtil.parserResult(s);
				// "1" means added, so the label changes and exit becomes true; "0" means it was
				// already in the bag; any other result text is shown as-is.
				if (ss.equals("1")) {
					bookdetail_package_t.setText("已放入书包");
					exit = true;
					switch (flag) {
					case 2:
						// 跳转到书包
						Intent bagintent = new Intent(EbookDetailActivity.this,
								BagsActivity.class);
						startActivity(bagintent);
						finish();
						break;
					default:
						break;
					}

				} else if (ss.equals("0")) {
					Toast.makeText(EbookDetailActivity.this, "已经加入书包了",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(EbookDetailActivity.this, ss,
							Toast.LENGTH_SHORT).show();

				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.print("--添加到书包--失败--" + t);
			}
		});
	}

	/**
	 * 获取书包列表解析用户包列表 判断本书是否在书包里
	 */
	public void getPackage() {
		// Fetches the user's bag and marks exit when any entry's SID equals book_id.
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("ve", "a1d");
		params.put("userid", SpUtil.getUserMsg(this, "user_id"));
		params.put("pwd", SpUtil.getUserMsg(this, "user_password"));

		fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=getPackage", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				System.out.println("--书籍详情页包列表--" + s);
				Gson gson = new Gson();
				packageBeanList = gson.fromJson(s, PackageBean.class);
				// An empty or absent list leaves exit and the label as they were.
				if (packageBeanList != null) {
					List<PackageBean.Ds> beans = packageBeanList
							.getDs();
					int size = beans.size();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							PackageBean.Ds bean = beans.get(i);
							String id = bean.getSID();
							System.out.println("--id" + id + bean.get书籍名称());
							System.out.println("--id intent" + book_id);

							if (id.equals(book_id)) {
								System.out.println("--这本书已经在书包中--" + id);
								exit = true;
								bookdetail_package_t.setText("已放入书包");
							}
							System.out.println("--解析packagebean--" + id);
						}
					}

				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Replaces book_id with the value CommentActivity returns; requests already sent keep the
		// old id, while later ones such as addPackage read the new one.
		if (requestCode == 902 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			book_id = bundle.getString("book_id");
			commentFlag = bundle.getString("flag");
			System.out.println("--bundle--" + book_id);
			System.out.println("--bundle--" + commentFlag);

		}

	}

}
