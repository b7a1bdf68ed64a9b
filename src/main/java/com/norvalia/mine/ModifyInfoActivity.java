/*
 * Single-field editor that returns the typed value to its caller. onCreate reads mine_flag, and
 * the save button uses it to pick the validation, the extra name and the result code: 100 for
 * name, 200 for tel, 300 for email and 400 for idnum. Valid input sets the result and finishes,
 * while invalid input shows a toast and keeps the screen open for correction.
 */
package com.norvalia.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.ebook.R;
import com.norvalia.tools.FormatUtil;
import com.norvalia.view.ClearEditText;

public class ModifyInfoActivity extends Activity implements View.OnClickListener {
	private ImageButton title_menu_btn, title_msg_btn;
	private TextView title_mine_edit;
	private ClearEditText modifyedit;
	private Intent intent;
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_intent_editxt);
		iniView();
		iniEvent();
		// flag must be non-null when save is pressed, since a switch on a null String throws
		// NullPointerException.
		flag = getIntent().getStringExtra("mine_flag");
		System.out.print("--flag value--" + flag);
	}

	private void iniEvent() {
		title_msg_btn.setOnClickListener(this);
		title_menu_btn.setOnClickListener(this);
	}

	private void iniView() {
		title_menu_btn = (ImageButton) findViewById(R.id.title_menu_btn);
		title_msg_btn = (ImageButton) findViewById(R.id.title_msg_btn);
		title_mine_edit = (TextView) findViewById(R.id.title_mine_btn);
		title_menu_btn.setBackgroundResource(R.mipmap.icon_back);
		title_msg_btn.setBackgroundResource(R.mipmap.info_save_btn);
		title_mine_edit.setText("修改");
		modifyedit = (ClearEditText) findViewById(R.id.info_modify_edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_menu_btn:
			finish();
			break;
		case R.id.title_msg_btn:
			intent = new Intent();
			// An unknown flag sets no result and just finishes, so the caller receives
			// RESULT_CANCELED.
			switch (flag) {
			case "change_name":
				intent.putExtra("name", modifyedit.getText().toString());
				// Names are returned without any check, even when empty.
				setResult(100, intent);
				System.out.print("modify edixttext value--"
						+ modifyedit.getText().toString());
				System.out.print("flage  name value--" + flag);
				break;
			case "change_tel":
				if (FormatUtil.isMobileNO(modifyedit.getText().toString())) {
					intent.putExtra("tel", modifyedit.getText().toString());
					setResult(200, intent);
				} else {
					Toast.makeText(this, "格式好像不对哟", Toast.LENGTH_SHORT).show();
					// Returning here skips finish(), so the user stays on the screen to correct
					// the number.
					return;
				}
				break;
			case "change_email":
				if (FormatUtil.isEmail(modifyedit.getText().toString())) {
					intent.putExtra("email", modifyedit.getText().toString());
					setResult(300, intent);
				} else {
					System.out.println("change email format erro--");
					Toast.makeText(this, "邮箱格式好像不对哟", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				break;
			case "change_idnum":
				// Only the length is checked: 18 or 15 characters pass, while e.g. a 16-character
				// entry is rejected.
				if (modifyedit.getText().toString().length() == 18||modifyedit.getText().toString().length()==15) {
					intent.putExtra("idnum", modifyedit.getText().toString());
					setResult(400, intent);
					System.out.println("modify edixttext value--"
							+ modifyedit.getText().toString());
				}else{
					Toast.makeText(this, "身份证号格式好像不对哟", Toast.LENGTH_SHORT)
					.show();
					return;
				}
				break;
			default:
				break;
			}
			// Reached only after a result was set, or for an unknown flag.
			finish();
			break;

		default:
			break;
		}
	}
}
