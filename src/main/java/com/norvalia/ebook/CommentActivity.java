/*
 * Lets a signed-in reader rate and review one book, then posts the review and hands the book id
 * back to the caller. The book's name and image path come from the launching intent, but the book
 * id is read from the shared preferences file bookid. A rating listener keeps the chosen star
 * value in pj and shows a matching label, and the submit button checks for text and a non-zero
 * rating before posting. A reply containing 成功 sets RESULT_OK with book_id and flag 1 and closes
 * the screen; any other reply is shown as a toast.
 */
package com.norvalia.ebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CommentActivity extends Activity implements View.OnClickListener{
	private TextView comment_like;
	private EditText comment_content;
	private ImageView comment_name_img;
	private TextView comment_bookname;
	private TextView mTitleName;
	private String bookid;
	private String bookname;
	private String bookimg;
	private RatingBar comment_ratbar,merchants_ratbar,borrow_ratbar,delivery_ratbar,degree_ratbar;
	private TextView submit_comment;
	/**
	 * Latest rating from the bar; it stays 0.0 until the user picks one, which onClick rejects.
	 */
	float pj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView and its layout set
		// after it, the order Android requires.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_comment);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		initView();
	}
	private void initView() {
		Intent intent = getIntent();
		if( intent != null){
			bookname = intent.getStringExtra("bookname");
			bookimg = intent.getStringExtra("bookimg");
			
		}
		// If no book id was stored, the empty default is what gets sent as shid.
		bookid = getSharedPreferences("bookid", MODE_PRIVATE).getString("book_id", "");
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText("填写评论");
		comment_name_img = (ImageView) findViewById(R.id.comment_name_img);
		comment_bookname = (TextView) findViewById(R.id.comment_bookname);
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		// bookimg is a path joined onto the server base address.
		imageLoader.displayImage(BuildConfig.SERVER+bookimg, comment_name_img);
		comment_bookname.setText(bookname);
		
		comment_ratbar = (RatingBar) findViewById(R.id.comment_ratbar);
		comment_like = (TextView) findViewById(R.id.comment_like);
		comment_content = (EditText) findViewById(R.id.comment_content);
		merchants_ratbar = (RatingBar) findViewById(R.id.merchants_ratbar);
		borrow_ratbar = (RatingBar) findViewById(R.id.borrow_ratbar);
		delivery_ratbar = (RatingBar) findViewById(R.id.delivery_ratbar);
		degree_ratbar = (RatingBar) findViewById(R.id.degree_ratbar);
		submit_comment = (TextView) findViewById(R.id.submit_comment);
		comment_ratbar.setOnRatingBarChangeListener(new RatingBarChangeListenerImpl());
		int max = comment_ratbar.getMax();
		float currentRating = comment_ratbar.getRating();
		System.out.println("max="+max+",currentRating"+currentRating);
		
		System.out.println("--text--bool-->"+!TextUtils.isEmpty(comment_content.getText().toString()));
		
		submit_comment.setOnClickListener(this);
		
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_comment:
			System.out.println("--true-or-false--"+String.valueOf(pj).equals(0.0));//double
			if ((TextUtils.isEmpty(comment_content.getText().toString()))) {
				Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
				System.out.println("--true-or-false--"+String.valueOf(pj).equals(0.0));//double
				break;
			}
			// A float of zero prints as "0.0", so this catches a bar never touched or set back to
			// zero.
			if (String.valueOf(pj).equals("0.0")) {
				Toast.makeText(this, "请选择评级", Toast.LENGTH_SHORT).show();
				break;
			}
			submitcomment();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Finishes without setting a result, so the caller gets RESULT_CANCELED.
	 */
	public void titleLeft(View view) {
		finish();
	}
	
	
	private class RatingBarChangeListenerImpl implements RatingBar.OnRatingBarChangeListener {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			System.out.println("现在的等级为 rating=" + rating + ",是否是用户触发 fromUser=" + fromUser);
			pj = rating;
			// Only the whole values 1 to 5 have a label; a half-star value such as 3.5 leaves the
			// previous text in place.
			if(  rating == 4){
				comment_like.setText("4分 很喜欢");
			}else if(rating ==3){
				comment_like.setText("3分 还不错");
			}else if(rating ==2){
				comment_like.setText("2分  不喜欢");
			}else if(rating ==1){
				comment_like.setText("1分 十分不喜欢");
			}else if(rating ==5){
				comment_like.setText("5分 十分喜欢");
			}
		}
	}
	/**
	 * 提交评论到服务器
	 */
	private void submitcomment() {
		AjaxParams params = new AjaxParams();
		// shid 图书id text 评论内容 pj 评级
		params.put("ve", "a1d");
		// User id and password come from stored user data and go in the POST body with every
		// review.
		params.put("userid", SpUtil.getUserMsg(this, "user_id"));
		params.put("pwd", SpUtil.getUserMsg(this, "user_password"));
		params.put("shid", bookid);
		params.put("text", comment_content.getText().toString());
		// Only the first character of the float is sent, so 4.0 becomes "4" and 3.5 becomes "3".
		params.put("pj", String.valueOf(pj).substring(0, 1));
		FinalHttp fh = new FinalHttp();
		System.out.println("--shid--"+bookid);
		System.out.println("--pj--"+pj);
		System.out.println("--text--"+comment_content.getText().toString());
		fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=PSC", params,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				System.out.println(s+"--sucess--");
				String result = JsonUtil.parserResult(s);
				// Success is judged only by the text returned from JsonUtil.parserResult
				// containing 成功.
				if (result.contains("成功")) {
					Intent intent = new Intent();
					intent.putExtra("book_id", bookid);
					intent.putExtra("flag", 1);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Toast.makeText(CommentActivity.this, result, Toast.LENGTH_SHORT).show();
					
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println(strMsg+"--faild++++++++++++++++");
			}
		});
		
	}

}
