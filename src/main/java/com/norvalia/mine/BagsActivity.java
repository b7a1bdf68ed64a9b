/*
 * Bag screen with per-row selection. BagsAdapter receives the user's credentials and exposes
 * mChecked, a list of flags indexed like its rows. Each onNumChange rebuilds mItems, the indices
 * of checked rows, together with mCheckedSize and the label, and the select-all box sets every
 * flag and rebuilds the same state. Borrow maps mItems back to entries of mAllBags and passes only
 * those to PromptlyBookActivity. Clear posts to clrPackage after confirmation and then resets the
 * selection. Both requests share the parameter set built once in initData.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvalia.adapter.BagsAdapter;
import com.norvalia.bean.PackageBean;
import com.norvalia.ebook.PromptlyBookActivity;
import com.norvalia.ebook.R;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;
import com.norvalia.view.Custom1Dialog;
import com.norvalia.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/** 我的书包 */
public class BagsActivity extends Activity implements OnClickListener {

	private String TAG = "BagActivity";

	private Intent mIntent;
	private FinalHttp mHttp;
	private AjaxParams mGetParams;
	private Gson mGson;
	private int mBagSize;
	/**
	 * Kept equal to mItems.size() after each change; the borrow loop reads that many indices from
	 * mItems.
	 */
	private int mCheckedSize;
	private String mUserId;
	private String mUserPwd;
	private PackageBean mPackageBeans;
	private ArrayList<PackageBean.Ds> mAllBags;
	private ArrayList<PackageBean.Ds> mCheckedBags;
	private BagsAdapter mAdapter;
	private CheckBox mAllCb;
	private CustomDialog mClearDialog;
	/**
	 * Indices into mAllBags of the checked rows, ascending because every rebuild scans from 0.
	 */
	private List<Integer> mItems = new ArrayList<>();

	private TextView mTitleName;
	private TextView mNothingTv;
	private TextView mAllNumTv;
	private ListView mBagLv;
	private TextView bag_clear_tv;
	private TextView bag_borrow_tv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_my_bag);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		initView();
		initData();
		iniEvent();
	}

	private void initAdapter(List<PackageBean.Ds> bagBeans, int bagSize) {
		mAdapter = new BagsAdapter(this, bagBeans, this, mUserId, mUserPwd);
		mAdapter.setChangeListener(new BagsAdapter.onChangeListener() {
			@Override
			public void onAllCheck() {}

			@Override
			public void onNumChange() {
				// Rebuilt from scratch on each change, e.g. flags [true, false, true] give mItems
				// [0, 2] and a label of "2", and since 2 differs from getCount 3 the select-all
				// box is unticked.
				mItems.clear();
				for (int i = 0; i < mAdapter.mChecked.size(); i++) {
					if (mAdapter.mChecked.get(i)) {
						mItems.add(i);
					}
				}
				mCheckedSize = mItems.size();
				mAllNumTv.setText("" + mCheckedSize);
				// The box is ticked only when every row is checked; setChecked does not fire the
				// box's click listener, so this does not re-enter the select-all branch of
				// onClick.
				if (mCheckedSize == mAdapter.getCount()) {
					mAllCb.setChecked(true);
				} else {
					mAllCb.setChecked(false);
				}
			}
		});
		mBagLv.setAdapter(mAdapter);
	}

	public void getBagsInfo() {
		mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=getPackage", mGetParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				System.out.println("--书包列表--" + s);
				mPackageBeans = mGson.fromJson(s, PackageBean.class);
				mAllBags = mPackageBeans.getDs();
				mBagSize = mAllBags.size();
				// The label is not set here because it counts checked rows, and initData has
				// already set it to 0.
				if (mBagSize > 0) {
					initAdapter(mAllBags, mBagSize);
				} else {
					mNothingTv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	public void clePackage() {
		mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=clrPackage", mGetParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				String result = JsonUtil.parserResult(s);
				System.out.println("--请求成功--" + s);
				if (result.equals("True")) {
					mAdapter.removeAll(mPackageBeans.getDs());
					mAdapter.notifyDataSetChanged();
					mNothingTv.setVisibility(View.VISIBLE);
					mAllCb.setChecked(false);
					mAllNumTv.setText("0");
					// Selection state is reset with the list, so a later borrow finds nothing
					// selected.
					mItems.clear();
					mCheckedSize = 0;
					mClearDialog.dismiss();
					Toast.makeText(BagsActivity.this, "清空成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BagsActivity.this, "清空失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("--请求失败--" + t);
			}
		});
	}

	private void initData() {
		mTitleName.setText("我的书包");
		mGson = new Gson();
		mHttp = new FinalHttp();
		mGetParams = new AjaxParams();
		mGetParams.put("ve", "a1d");
		mUserId = SpUtil.getUserMsg(this, "user_id");
		mUserPwd = SpUtil.getUserMsg(this, "user_password");
		mGetParams.put("userid", mUserId);
		mGetParams.put("pwd", mUserPwd);
		// The label starts at 0 before the load because it counts checked rows, not books.
		mAllNumTv.setText("0");
		getBagsInfo();
		Log.d(TAG, "all选中状态：" + mAllCb.isChecked());
	}

	private void initPersonData() {
		// Appends twenty locally built entries, named and counted 1 to 20, to mAllBags, which must
		// already hold the loaded list.
		for (int i = 1; i <= 20; i++) {
			PackageBean.Ds bean = new PackageBean.Ds();
			bean.set书籍名称("大话西游" + i);
			bean.set借阅数("" + i);
			mAllBags.add(bean);
		}
	}

	private void initView() {
		mTitleName = (TextView) findViewById(R.id.title_name);
		mNothingTv = (TextView) findViewById(R.id.bag_nothing_tv);
		mBagLv = (ListView) findViewById(R.id.bag_lv);
		bag_clear_tv = (TextView) findViewById(R.id.bag_clear_tv);
		mAllNumTv = (TextView) findViewById(R.id.bag_checekd_num_tv);
		bag_borrow_tv = (TextView) findViewById(R.id.bag_borrow_tv);
		mAllCb = (CheckBox) findViewById(R.id.bag_cb);
	}

	public void titleLeft(View v) {
		finish();
	}

	private void iniEvent() {
		bag_borrow_tv.setOnClickListener(this);
		bag_clear_tv.setOnClickListener(this);
		mAllCb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Select-all is handled on click, and by then isChecked already reports the toggled state.
		case R.id.bag_cb: {
			// no adapter until the bag list has loaded with at least one book
			if (mAdapter == null) {
				break;
			}
			int allSize = mAdapter.getCount();
			if (mAllCb.isChecked()) {
				for (int i = 0; i < allSize; i++) {
					mAdapter.getmChecked().set(i, true);
				}
				mCheckedSize = allSize;
				mItems.clear();
				for (int i = 0 ; i < mAdapter.getCount(); i++) {
					mItems.add(i);
				}
			} else {
				for (int i = 0; i < allSize; i++) {
					mAdapter.getmChecked().set(i, false);
				}
				mCheckedSize = 0;
			}
			mAllNumTv.setText("" + mCheckedSize);
			// Redraws every row from the updated flags.
			mAdapter.notifyDataSetChanged();
			break;
		}
		case R.id.bag_borrow_tv:
			Log.d(TAG, "选中数量：" + mBagSize);
			// Borrowing needs at least one checked row; e.g. mItems [1, 3] with mCheckedSize 2
			// sends entries 1 and 3 of mAllBags.
			if (mCheckedSize > 0) {
				mCheckedBags = new ArrayList<PackageBean.Ds>();
				Log.d(TAG, "选中的bag1=" + mItems.size());
				for (int i = 0; i < mCheckedSize; i++) {
					PackageBean.Ds checkedBag = mAllBags.get(mItems.get(i));
					mCheckedBags.add(checkedBag);
				}
				Log.d(TAG, "选中的bag2=" + mCheckedBags.size());
				mIntent = new Intent(this, PromptlyBookActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("checked_books", mCheckedBags);
				mIntent.putExtras(bundle);
				startActivity(mIntent);
			} else {
				final Custom1Dialog dialog = new Custom1Dialog(this, this);
				dialog.setContent("请至少选择一本书籍！");
				dialog.setPositiveBtn("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			break;
		case R.id.bag_clear_tv:
			// Clearing depends on the number of loaded books, not on the selection.
			if (mBagSize > 0) {
				mClearDialog = new CustomDialog(this, this);
				mClearDialog.setContent("您确定要清空书包吗？这个操作无法恢复哦！");
				mClearDialog.setPositiveBtn("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						clePackage();
					}
				});
				mClearDialog.setNegativeBtn("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						mClearDialog.dismiss();
					}
				});
			} else {
				ToastUtil.shortToast(this, "没有可以清空的书籍！");
			}
			break;
		}
	}
}
