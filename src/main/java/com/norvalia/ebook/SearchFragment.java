/*
 * Collects advanced book-search criteria and passes them to HighSearchActivity. onCreateView
 * inflates the layout, then initView binds the category label, the search button and five text
 * fields, and initEvents routes both clickable views to onClick; binding must come first because
 * the listeners attach to the bound views. Tapping the category label opens HomeClassfiyActivity
 * for a result, and onActivityResult shows the chosen subcategory name and keeps its id. Tapping
 * search copies every field's current text, plus the category name and id, into Intent extras and
 * starts the search screen.
 */
package com.norvalia.ebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.search.HighSearchActivity;

/**
 * 书籍搜索Fragment
 */ 

public class SearchFragment extends Fragment implements View.OnClickListener{
	private View view;
	private TextView mClassifyTv;
	private Intent mIntent;
	private Button mSearchBtn;

	private EditText mPublishHouseEdt;
	private EditText mPublishDateEdt;
	private EditText mWriterEdt;
	private EditText mLowPriceEdt;
	private EditText mHighPriceEdt;
	
	/**
	 * Subcategory id from the last accepted picker result; it stays null until one arrives, so the
	 * search extra carries null when no category was picked.
	 */
	private String mClassifyId;
	
	
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		view = inflater.inflate(R.layout.fragment_search, container, false);
		initView();
		initEvents();
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_classify_tv://类别选择监听
			mIntent = new Intent(this.getActivity(), HomeClassfiyActivity.class);
			mIntent.putExtra("from_where", "high_search_fragment");
			// Started from the fragment rather than the activity so the result is delivered to
			// this fragment's onActivityResult; request code 1 is not checked there.
			this.startActivityForResult(mIntent, 1);
			break;
		case R.id.search_high_btn:
			
			mIntent = new Intent(this.getActivity(),HighSearchActivity.class);
			//将EidttText的值共享
			mIntent.putExtra("search_publishing_house", mPublishHouseEdt.getText().toString());
			mIntent.putExtra("search_publishing_date", mPublishDateEdt.getText().toString());
			mIntent.putExtra("search_writer", mWriterEdt.getText().toString());
			mIntent.putExtra("search_low_price", mLowPriceEdt.getText().toString());
			mIntent.putExtra("search_high_price", mHighPriceEdt.getText().toString());
			mIntent.putExtra("search_classify", mClassifyTv.getText().toString());
			mIntent.putExtra("search_classify_id", mClassifyId);
			this.startActivity(mIntent);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 选择子类别后的回调函数，显示子类别名称并保存子类别id
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker closed without a result normally delivers no data, so this check keeps the
		// previous selection.
		if(data != null) {
			Bundle bundle = data.getExtras();
			// Only result code 1 counts as a pick; any other code leaves both the label and
			// mClassifyId unchanged.
			if(resultCode == 1) {
				mClassifyTv.setText(bundle.getString("c_classify_name"));
				mClassifyId = bundle.getString("c_classify_id");
				System.out.println("search_c_id--"+mClassifyId);
			}
		}

		
	}
	
	private void  initEvents() {
		//点击事件
		this.mClassifyTv.setOnClickListener(this);
		this.mSearchBtn.setOnClickListener(this);
	}
	
	/**
	 * Every lookup goes through the inflated view field, so this must run after inflation in
	 * onCreateView.
	 */
	private void initView() {
		this.mClassifyTv = (TextView) view.findViewById(R.id.search_classify_tv);
		this.mSearchBtn = (Button) view.findViewById(R.id.search_high_btn);
		this.mPublishHouseEdt = (EditText) view.findViewById(R.id.search_publishing_house_edt);
		this.mPublishDateEdt = (EditText) view.findViewById(R.id.search_publishing_date_edt);
		this.mWriterEdt  = (EditText) view.findViewById(R.id.search_publishing_writer_edt);
		this.mLowPriceEdt = (EditText) view.findViewById(R.id.search_price_start_edt);
		this.mHighPriceEdt = (EditText) view.findViewById(R.id.search_price_end_edt);
	}
	

	
}
