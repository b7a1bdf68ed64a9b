/*
 * Shows three selectable rows, returns the text of the tapped row to the calling screen, and
 * closes. Each row uses its own result code and extra key: 1 with zhouyi, 2 with zhouliu, 3 with
 * zhouri. The caller therefore reads the key that matches the code.
 */
package com.norvalia.ebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RuntimeActivity extends Activity {

	
	
	private ImageView back;
	private String zhouyi;
	private String zhouliu;
	private String zhouri;
	private RelativeLayout zhouyi_laout;
	private RelativeLayout zhouliu_layout;
	private RelativeLayout zhouri_layout;
	private TextView zhouyi_text;
	private TextView zhouliu_text;
	private TextView zhouri_text;
	private ImageView zhouyi_img;
	private ImageView zhouliu_img;
	private ImageView zhouri_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_runtime);
		
		
		initview();
	}

	private void initview() {
		zhouyi_laout = (RelativeLayout)findViewById(R.id.zhouyi_layout);
		zhouliu_layout = (RelativeLayout)findViewById(R.id.zhouliu_layout);
		zhouri_layout = (RelativeLayout)findViewById(R.id.zhouri_layout);
		zhouyi_text = (TextView)findViewById(R.id.zhouyi_text);
		zhouliu_text = (TextView)findViewById(R.id.zhouliu_text);
		zhouri_text = (TextView)findViewById(R.id.zhouri_text);
		
		zhouyi_img = (ImageView)findViewById(R.id.zhouyi_img);
		zhouliu_img = (ImageView)findViewById(R.id.zhouliu_img);
		zhouri_img = (ImageView)findViewById(R.id.zhouri_img);
		back = (ImageView)findViewById(R.id.runtime_back);
		back.setOnClickListener(listener);
		zhouyi_laout.setOnClickListener(listener);
		zhouliu_layout.setOnClickListener(listener);
		zhouri_layout.setOnClickListener(listener);
	}
	
	
	
	/**
	 * One listener serves the back image and the three rows, dispatched by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.runtime_back:
				// Back sets no result, so by Android's default the caller gets RESULT_CANCELED
				// with no data.
				finish();
				break;
			case R.id.zhouyi_layout:
				zhouyi_img.setImageResource(R.mipmap.icon_cb_checked);
				zhouyi = zhouyi_text.getText().toString();
				System.out.println(zhouyi+"++++++++++++++++zhouyi");
				Intent intent = new Intent(RuntimeActivity.this,PromptlyBookActivity.class);
				intent.putExtra("zhouyi", zhouyi);
				// The Intent's target class starts nothing here; the Intent only carries the extra
				// back through setResult, and finish then delivers it.
				setResult(1,intent);
				finish();
				break;
			case R.id.zhouliu_layout:
				zhouliu_img.setImageResource(R.mipmap.icon_cb_checked);
				zhouliu = zhouliu_text.getText().toString();
				Intent intent2 = new Intent(RuntimeActivity.this,PromptlyBookActivity.class);
				intent2.putExtra("zhouliu", zhouliu);
				setResult(2,intent2);
				finish();
				break;
			case R.id.zhouri_layout:
				zhouri_img.setImageResource(R.mipmap.icon_cb_checked);
				zhouri = zhouri_text.getText().toString();
				Intent intent3 = new Intent(RuntimeActivity.this,PromptlyBookActivity.class);
				intent3.putExtra("zhouri", zhouri);
				setResult(3,intent3);
				finish();
				break;
			}
		}
	};
	
}
