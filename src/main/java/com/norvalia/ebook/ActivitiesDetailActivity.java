/*
 * Shows one activity. The title and date come from the launching Intent's extras, and the body is
 * fetched from the server by id and rendered as HTML, with images loaded through URLImageParser.
 * onCreate binds the views first, then initData fills the header, builds the request parameters
 * and calls getDetailInfo.
 */
package com.norvalia.ebook;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvalia.tools.uploadurlimg.URLImageParser;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ActivitiesDetailActivity extends Activity
{

	private TextView mTitleName;
	private FinalHttp mHttp;
	private Gson mGson;
	private AjaxParams mParams;
	private TextView mActTitleTv;
	private TextView mActDateTv;
	private TextView mActContentTv;
	private String mActId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_acts_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		initView();
		initData();
	}

	private void getDetailInfo()
	{
		mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=READCU", mParams, new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess(String s)
			{
				super.onSuccess(s);
				// The parser is bound to the content view and passed to fromHtml as the image
				// getter, so each img tag in the response is resolved through it.
				URLImageParser p = new URLImageParser(mActContentTv);
				mActContentTv.setText(Html.fromHtml(s, p, null));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				// On failure the body stays empty, while the title and date still show from the
				// extras.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void initData()
	{
		mTitleName.setText("活动详情");
		// These keys must match the ones ActivitiesActivity puts on its Intent. A missing id extra
		// gives null, which is then sent as newsid.
		mActId = getIntent().getStringExtra("act_detail_id");
		mActTitleTv.getPaint().setFakeBoldText(true);
		mActTitleTv.setText(getIntent().getStringExtra("act_detail_title"));
		mActDateTv.setText(getIntent().getStringExtra("act_detail_date"));
		// Lets the body scroll inside its TextView when the rendered HTML is taller than the view.
		mActContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
		mHttp = new FinalHttp();
		mParams = new AjaxParams();
		mParams.put("ve", "a1d");
		mParams.put("newsid", mActId);
		getDetailInfo();
	}

	private void initView()
	{
		mTitleName = (TextView) findViewById(R.id.title_name);
		mActTitleTv = (TextView) findViewById(R.id.act_detail_title_tv);
		mActDateTv = (TextView) findViewById(R.id.act_detail_date_tv);
		mActContentTv = (TextView) findViewById(R.id.act_detail_content_tv);
	}

	public void titleLeft(View view)
	{
		finish();
	}
}
