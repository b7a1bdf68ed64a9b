/*
 * Hosts a tab strip over a ViewPager whose tabs and pages depend on the from_where extra: keyword
 * search results, one book's comments with good, middling and bad percentage bars, or borrow and
 * return order lists. initData reads the extras, sets the title and TITLES, then initAdapter
 * builds MyPagerAdapter and binds the tabs. When it builds pages, MyPagerAdapter reads mFromWhere,
 * TITLES, mSearchInfo, mBookId and mSearchCount from the activity. A new term from the title box
 * is written back into the intent, mSearchCount goes up, and initData runs again. The tab
 * indicator color is saved with the instance state and reapplied on restore, crossfading the
 * action bar background where there is one.
 */
package com.norvalia.search;

import com.norvalia.ebook.BuildConfig;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvalia.bean.CommentsBean;
import com.norvalia.bean.CommentsNumBean;
import com.norvalia.ebook.CommentsFragment;
import com.norvalia.ebook.R;
import com.norvalia.mine.BorrowOrderFragment;
import com.norvalia.tools.ToastUtil;
import com.norvalia.view.PagerSlidingTabStrip;

import java.text.NumberFormat;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 基本搜索操作，包括搜索结果、指定书籍评论列表等
 *
 */
public class SearchActivity extends FragmentActivity implements TextView.OnEditorActionListener{
	private MyPagerAdapter adapter;
	private EditText mTitleEdt;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private String mSearch;
	public Fragment mAllFragment;
	public Fragment mPriceFragment;
	public Fragment mDateFragment;
	private TextView mTitleName;
	private String mSearchInfo;
	private String mFromWhere;
	private String mBookId;
	/**
	 * Created with the activity on the main thread; drawableCallback posts drawable work onto it.
	 */
	private final Handler handler = new Handler();
	private CommentsBean mAllCommentBeans;
	// 评论数量
	private int mCommentsNum;
	private Gson mGson;
	/**
	 * The pj value of the comment being counted in requestCommentsInfo.
	 */
	private String mCommentLevel;
	// 评论类型
	private int m1st, m2nd, m3rd, m4th,m5th;
	// 所有评论个数
	private int mAllCommentsNum;
	// 评论显示内容View
	private View mCommentsView;
	// 好评率bar
	private ProgressBar mGoodBar;
	// 中评率Bar
	private ProgressBar mMidBar;
	// 差评率bar
	private ProgressBar mBadBar;
	// 好评率TV
	private TextView mGoodPercentTv;
	// 中评率TV
	private TextView mMidPercentTv;
	// 差评率Tv
	private TextView mBadPercentTv;
	// 搜索扩展框
	private View mEdtView;
	// 用于获取书籍所有评论信息
	private AjaxParams mAllParams;
	private CommentsNumBean mCommentsNumBean;
	private FinalHttp mFinalHttp;
	// 请求结果的页数
	private int page;

	private final String TAG="SearchActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same order rule as any custom title: the feature is requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_search);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		initView();
		initData();
	}

	/**
	 * from_where must be present, since equals is called on it. It must also be one of the four
	 * handled values, because only those set TITLES, which initAdapter and the pager read. A new
	 * search runs this again.
	 */
	private void initData() {
		mSearchInfo = getIntent().getStringExtra("search_info");
		mFromWhere = getIntent().getStringExtra("from_where");
		Log.d("SearchAct", mFromWhere);
		if (mFromWhere.equals("home_fragment")) {
			// Only the search origin listens for the keyboard search action in the title box.
			mTitleEdt.setOnEditorActionListener(this);
			mTitleName.setText("搜索结果");
			TITLES = new String[] { "全部", "价格", "出版日期" };
		} else if (mFromWhere.equals("ebook_detail_activity")) {
			/** 指定书籍的评论列表 */
			mTitleName.setText("评论列表");
			mBookId = getIntent().getStringExtra("book_id");
			// The three counts arrive as strings and must parse as ints, or NumberFormatException
			// is thrown before any view is filled.
			int good_num=Integer.parseInt(getIntent().getStringExtra("good_comment"));
			int mid_num=Integer.parseInt(getIntent().getStringExtra("mid_comment"));
			int bad_num=Integer.parseInt(getIntent().getStringExtra("bad_comment"));
			Log.d(TAG, "num:"+good_num+" mid:"+mid_num+" bad:"+bad_num);
			// calculatePer divides by this field, so the total must be set before the three calls.
			mAllCommentsNum=good_num+mid_num+bad_num;
			NumberFormat format = NumberFormat.getInstance();
			// Keeps at most two decimals, e.g. 33.3333 is formatted as 33.33.
			format.setMaximumFractionDigits(2);
			// 计算
			String good_result=calculatePer(mGoodBar, format, good_num);
			Log.d(TAG, "good_re:"+good_result);
			mGoodPercentTv.setText(good_result + "%");
			String mid_result=calculatePer(mMidBar, format, mid_num);
			Log.d(TAG, "mid_re:"+mid_result);
			mMidPercentTv.setText(mid_result + "%");
			String bad_result=calculatePer(mBadBar, format, bad_num);
			Log.d(TAG, "bad_re:"+bad_result);
			mBadPercentTv.setText(bad_result + "%");
			mCommentsView.setVisibility(View.VISIBLE);
	
			// Example: counts 3, 1 and 0 give tab counts 4, 3, 1 and 0.
			TITLES = new String[] { "全部(" + mAllCommentsNum + ")", "好评(" + good_num+")",
					"中评(" + mid_num + ")", "差评(" + bad_num + ")" };
		} else if(mFromWhere.equals("mine_fragment")){
			mTitleName.setText("借书订单");
			TITLES = new String[] { "我的借书", "确认收货"};
		}else if(mFromWhere.equals("mine_fragment_return")){
			mTitleName.setText("还书订单");
			TITLES = new String[] { "我的还书", "确认还书"};
		}
		initAdapter();

	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		// Each call makes a new adapter, which replaces the pager's old one.
		adapter = new MyPagerAdapter(getSupportFragmentManager());

		pager.setAdapter(adapter);

		// Converts 2 dp to pixels, e.g. 4 px at a display density of 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		// The tab strip is bound after the pager has its adapter, so the adapter's titles are in
		// place for the tabs.
		tabs.setViewPager(pager);
	}

	/**
	 * 计算评论百分比
	 * @param bar
	 * @param format
	 * @param num
	 * return
	 */
	private String calculatePer(ProgressBar bar, NumberFormat format, int num) {
		// With a zero total the bar is left as it is and "0" is returned.
		String c = "";
		if (mAllCommentsNum == 0) {
			c = "0";
		} else {
			// Example: 1 of 3 gives about 0.3333, so result is about 33.33; the bar is set to its
			// ceiling, 34, while the text reads 33.33.
			double d = (float) num / mAllCommentsNum;
			double result = (float) d * 100.0F;
			int value = (int) Math.ceil(result);
			//显示ProgressBar
			bar.setProgress(value);
			c = format.format(result);
		}
		return c;
	}

	/**
	 *	评论数量、评论内容等信息
	 */
	private void requestCommentsInfo() {
		// Asks for one book's comments at all five pj levels, 10 at a time by the URL's top value.
		mAllParams.put("ve", "a1d");
		mAllParams.put("bookid", mBookId);
		mAllParams.put("pj", "1_2_3_4_5");

		mFinalHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GCS&top=10", mAllParams,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						mAllCommentBeans = mGson.fromJson(s, CommentsBean.class);
						List<CommentsBean.Ds> allComments = mAllCommentBeans
								.getDs();
						mCommentsNum = allComments.size();
						if (mCommentsNum > 0) {

							for (int i = 0; i < mCommentsNum; i++) {
								CommentsBean.Ds comments = allComments.get(i);
								mCommentLevel = comments.getPj();
								System.out.println("书籍评论列表总数pj："+mCommentsNum);
								// A switch on a String throws if getPj returns null; pj values
								// other than 1 to 5 are not counted.
								switch (mCommentLevel) {
								case "1":
									// These counters are only ever increased, so a second response
									// adds to the totals of the first.
									m1st++;
									System.out.println("书籍评论列表1pj:"+m1st);
									break;
								case "2":
									m2nd++;
									System.out.println("书籍评论列表2pj:"+m2nd);
									break;
								case "3":
									m3rd++;
									System.out.println("书籍评论列表3pj:"+m3rd);
									break;
								case "4":
									m4th++;
									System.out.println("书籍评论列表4pj:"+m4th);
									break;
								case "5":
									m5th++;
									System.out.println("书籍评论列表5pj:"+m5th);
									break;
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

	public void titleLeft(View v) {
		this.finish();
	}

	public void titleSearchBooks(View view) {
		// Called with a View, the layout onClick signature; an empty box only shows a toast.
		mSearch = mTitleEdt.getText().toString();
		if (TextUtils.isEmpty(mSearch)) {
			ToastUtil.shortToast(this, "请填写要搜索的内容");
		} else {
			mSearchInfo=mSearch;
			System.out.println("search_content:"+mSearchInfo);
			// initData reads the term from the intent, and the new term gets new pages.
			getIntent().putExtra("search_info", mSearchInfo);
			// Raised before initData so the new adapter's getItemId gives ids that none of the
			// earlier search's pages used.
			mSearchCount++;
			initData();
		}
	}

	private void initView() {
		mEdtView = findViewById(R.id.title_edt_view);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleEdt = (EditText) findViewById(R.id.title_search_edt);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.search_tabs);
		pager = (ViewPager) findViewById(R.id.search_vp);
		mCommentsView = findViewById(R.id.comment_head_view);
		mGoodBar = (ProgressBar) findViewById(R.id.comment_good_bar);
		mMidBar = (ProgressBar) findViewById(R.id.comment_mid_bar);
		mBadBar = (ProgressBar) findViewById(R.id.comment_bad_bar);
		mGoodPercentTv = (TextView) findViewById(R.id.comments_recommend_grade_tv);
		mMidPercentTv = (TextView) findViewById(R.id.comments_common_grade_tv);
		mBadPercentTv = (TextView) findViewById(R.id.comments_norecommend_grade_tv);

		// Created once here and reused by every requestCommentsInfo call.
		mFinalHttp = new FinalHttp();
		mAllParams = new AjaxParams();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// save the current color
		outState.putInt("currentColor", currentColor);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		currentColor = savedInstanceState.getInt("currentColor");
		// Reapplies the restored color to the tabs and, where present, the action bar.
		changeColor(currentColor);
	}

	private int currentColor = 0xFF666666;
	/**
	 * The last layered background, used as the start of the next crossfade.
	 */
	private Drawable oldBackground = null;

	/**
	 * 更改标题显示
	 */
	private void changeColor(int newColor) {

		// The tab indicator is updated on every call, with or without an action bar.
		tabs.setIndicatorColor(newColor);

		// The action bar background is only changed on API 11 and above, when the window has an
		// action bar. Otherwise only the tab indicator color is updated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getActionBar() != null) {
			Drawable colorDrawable = new ColorDrawable(newColor);
			// 搜索时添加背景
			Drawable bottomDrawable = getResources().getDrawable(
					R.mipmap.icon_title_edt_bg);

			// The plain color goes under the title box background image, so that image is drawn on
			// top.
			LayerDrawable ld = new LayerDrawable(new Drawable[] { colorDrawable,
					bottomDrawable });

			// The first change sets the background at once; later ones fade from the previous one.
			if (oldBackground == null) {

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					// Below API 17 the drawable is handed to drawableCallback, whose
					// invalidateDrawable is what sets it as the action bar background.
					ld.setCallback(drawableCallback);
				} else {
					getActionBar().setBackgroundDrawable(ld);
				}

			} else {

				TransitionDrawable td = new TransitionDrawable(new Drawable[] {
						oldBackground, ld });

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					td.setCallback(drawableCallback);
				} else {
					getActionBar().setBackgroundDrawable(td);
				}

				// Fades from the old background to the new one over 200 ms.
				td.startTransition(200);

			}

			oldBackground = ld;

			// toggle the title so the action bar redraws its new background
			getActionBar().setDisplayShowTitleEnabled(false);
			getActionBar().setDisplayShowTitleEnabled(true);

		}

		// Stored even when the action bar branch is skipped, so saving state still keeps the
		// color.
		currentColor = newColor;

	}

	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			// Each invalidation sets the drawable as the background again, e.g. on each frame of
			// the fade.
			getActionBar().setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			// Runs the drawable's task on the main thread at the uptime it asked for.
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};

	/**
	 * 标题搜索按钮点击时关闭页面
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the title search button closes the screen; other ids are ignored.
			switch (v.getId()) {
			case R.id.title_search_btn:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 搜索框回车 收回键盘
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Only the keyboard's search action hides the keyboard.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {

			InputMethodManager imm = (InputMethodManager) mTitleEdt
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Returning false leaves the action unconsumed, so default handling still runs.
		return false;
	}

	private String[] TITLES;
	/** Searches typed on this screen; each one's pages are kept apart from the last one's. */
	private int mSearchCount;

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public long getItemId(int position) {
			// Example: after one typed search the tab at position 2 gets id 12 instead of 2. Since
			// fewer than 10 tabs exist, ids from different searches never collide.
			// FragmentPagerAdapter looks fragments up by this id, so new ids build new pages.
			return mSearchCount * 10L + position;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// TITLES must already be set by initData, as it is read here and in getCount.
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Picks the page type by origin; mine_fragment, like any other unmatched value, gets
			// borrow order pages.
			if (mFromWhere.equals("home_fragment")) {
				return SuperAwesomeCardFragment.newInstance(position,
						mSearchInfo);
			} else if (mFromWhere.equals("ebook_detail_activity")) {
				return CommentsFragment.newInstance(position, mBookId);
			} else if (mFromWhere.equals("mine_fragment_return")) {
				return BorrowOrderFragment.newInstance(position,
						"book_return");
			} else {
				return BorrowOrderFragment.newInstance(position, "book_borrow");
			}
		}

	}

}
