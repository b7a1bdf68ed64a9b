/*
 * Shows the signed-in user's profile, filled from values read through SpUtil, and lets the user
 * edit it and post the changes to the server. iniView binds the views and fills them, and iniEvent
 * routes clicks to onClick. onClick edits sex and birth date in place and sends name, phone, email
 * and ID number to ModifyInfoActivity under request code 33; onActivityResult writes those results
 * back into the labels. The save button calls modifyInfo, which posts the fields not showing the
 * 未设置 placeholder, stores them when the reply contains 成功, and closes with result 86. An avatar
 * change goes from the photo popup through BitmapUtil and onActivityResult to UpLoadHeadPic, whose
 * follow-up login sets mLoginFlag so the back button can return result 88 with the new avatar
 * path.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norvalia.bean.UserBean;
import com.norvalia.bean.UserTypeBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.Bit2base64;
import com.norvalia.tools.BitmapUtil;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;
import com.norvalia.view.customimg.CircleImageView;

import cz.msebera.android.httpclient.Header;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * The activity is itself the click listener for every row and title button registered in iniEvent,
 * and the spinner's selection listener, so a single onClick dispatches on the view id.
 */
public class MineInfoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private ImageButton title_menu_btn;
	private ImageButton title_msg_btn;
	private TextView title_mine_edit;

	private LinearLayout personinfo_idinfo_l;
	private RelativeLayout personinfo_IDlayout;
	private ImageView personinfo_idnext;

	private CircleImageView mine_info_header;
	private FinalBitmap finalBitmap;
	private TextView mine_info_name;
	private TextView mine_info_sex;

	private TextView mine_info_email;
	private RelativeLayout mine_info_emaillayout;

	private TextView mine_info_tel;
	private RelativeLayout mine_info_tellayout;

	private TextView mine_info_addr;
	private RelativeLayout mine_info_addrlayout;

	private TextView mine_info_idcard;
	private TextView mine_info_com;
	private TextView mine_info_birth;
	private RelativeLayout mine_info_birthlayout;

	private LinearLayout mine_info_idcardlayout; // 身份证

	private RelativeLayout mine_info_namelayout;

	private Spinner mine_info_sexspinner;
	private RelativeLayout mine_info_sexlayout;

	private RelativeLayout upload_picture_layout;

	private ImageView mine_info_sexnext;

	/**
	 * Shared by the onClick branches; each branch builds a fresh Intent here before starting the
	 * next screen.
	 */
	private Intent intent;

	private DatePicker info_birth_datapicker;
	private View dialogview;
	private AlertDialog.Builder builder;
	private String path;
	private Bitmap loadingBitmap;
	private Bitmap loadfailBitmap;
	private String lxname;
	private TextView mine_infolx;
	private String usertype;
	private List<UserTypeBean> Usertypebeans;
	private FinalHttp mHttp;
	private ViewGroup root;
	private Context context;
	private LayoutInflater layoutInflater;

	private static final int MODIFY_NAME = 10;
	// 保存文件的名称
	private String photoSaveName;
	// 保存路径
	private String photoSavePath;
	// 图片的uri变量
	private Uri imageUri = null;

	private PopupWindow popWindow;
	private TextView photograph;// 拍照
	private TextView albums;// 相册
	private LinearLayout cancel;// 取消

	public static final int PHOTOZOOM = 0;
	public static final int PHOTOTAKE = 1;
	public static final int IMAGE_COMPLETE = 2;
	public static final int CROPREQCODE = 3;

	// 传递的参数值
	private String mPicPath;

	// 用户基本信息
	private String mUserID;
	/**
	 * Read with mUserID in onCreate and sent as the pwd parameter by modifyInfo and UpLoadHeadPic.
	 */
	private String mPwd;
	/**
	 * Decoded from the cropped photo in onActivityResult, but shown in the header only after the
	 * server accepts the upload.
	 */
	private Bitmap mNewBitmap;

	private SharedPreferences mSharedPreferences;
	/**
	 * Result text from JsonUtil.parserResult on the upload reply; only the exact text 修改成功 leads
	 * to the header update and the re-login.
	 */
	private String mAvatarResult;

	/**
	 * Built with this activity when the instance is created; the photoUri it works with is read
	 * statically as BitmapUtil.photoUri in onActivityResult.
	 */
	private BitmapUtil mBtpUtil = new BitmapUtil(MineInfoActivity.this);

	int column_index = 0;
	private final String TAG = "MineInfoActivity";
	/**
	 * Stays 0 until the re-login after a successful avatar upload sets it to 1; the back button
	 * then returns the new avatar path with result code 88.
	 */
	private int mLoginFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_personinfo);

		// iniView must run before iniEvent, because iniEvent registers listeners on the views
		// iniView looks up; iniView also starts the user-type request.
		iniView();
		iniEvent();

		// Obtained after the views are set up but before any click can occur, which is enough
		// because only showPopupWindow uses it.
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 获取用户基本信息
		mUserID = SpUtil.getUserMsg(MineInfoActivity.this, "user_id");
		mPwd = SpUtil.getUserMsg(MineInfoActivity.this, "user_password");

		AjaxParams params = new AjaxParams();
		params.put("ve", "a1d");
		params.put("userid", SpUtil.getUserMsg(MineInfoActivity.this, "user_id"));
		params.put("pwd", SpUtil.getUserMsg(MineInfoActivity.this, "user_password"));

		System.out.println("用户id是" + mUserID + "++++++++");

	}

	private void iniEvent() {
		personinfo_IDlayout.setOnClickListener(this);
		mine_info_sexlayout.setOnClickListener(this);
		mine_info_sexspinner.setOnItemSelectedListener(this);

		mine_info_namelayout.setOnClickListener(this);
		mine_info_tellayout.setOnClickListener(this);
		mine_info_emaillayout.setOnClickListener(this);
		title_menu_btn.setOnClickListener(this);
		title_msg_btn.setOnClickListener(this);
		mine_info_birthlayout.setOnClickListener(this);
		mine_info_addrlayout.setOnClickListener(this);

		upload_picture_layout.setOnClickListener(this);
	}

	private void iniView() {
		title_menu_btn = (ImageButton) findViewById(R.id.title_menu_btn);
		title_msg_btn = (ImageButton) findViewById(R.id.title_msg_btn);
		title_mine_edit = (TextView) findViewById(R.id.title_mine_btn);

		// The shared title bar is repurposed here: the left button acts as back and the right one
		// as save, both handled in onClick.
		title_menu_btn.setBackgroundResource(R.mipmap.icon_back);
		title_msg_btn.setBackgroundResource(R.mipmap.info_save_btn);
		title_mine_edit.setText("个人资料");
		// personinfo
		personinfo_idinfo_l = (LinearLayout) findViewById(R.id.personinfo_idinfo_l);
		personinfo_IDlayout = (RelativeLayout) findViewById(R.id.personinfo_IDlayout);
		personinfo_idnext = (ImageView) findViewById(R.id.personinfo_idnext);
		// Placeholder bitmaps FinalBitmap shows while the avatar loads or when loading fails;
		// onDestroy recycles both.
		loadingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.a1);
		loadfailBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.fail_load);
		mine_info_name = (TextView) findViewById(R.id.mine_info_name);
		mine_info_header = (CircleImageView) findViewById(R.id.mine_info_header);
		mine_info_sex = (TextView) findViewById(R.id.mine_info_sex);

		mine_info_email = (TextView) findViewById(R.id.mine_info_email);
		mine_info_tel = (TextView) findViewById(R.id.mine_info_tel);
		mine_info_addr = (TextView) findViewById(R.id.mine_info_addr);

		mine_info_idcard = (TextView) findViewById(R.id.mine_info_idcard);
		mine_info_com = (TextView) findViewById(R.id.mine_info_com);
		mine_info_birth = (TextView) findViewById(R.id.mine_info_birth);

		upload_picture_layout = (RelativeLayout) findViewById(R.id.upload_picture_layout);

		// 绑定spinner
		mine_info_sexspinner = (Spinner) findViewById(R.id.mine_info_sexspinner);
		// The spinner lists the spinnersex string array, so a stored sex can be preselected only
		// if its text matches one of those entries exactly.
		String[] sexItem = getResources().getStringArray(R.array.spinnersex);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sexItem);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mine_info_sexspinner.setAdapter(arrayAdapter);
		mine_info_sexlayout = (RelativeLayout) findViewById(R.id.mine_info_sexlayout);

		mine_info_namelayout = (RelativeLayout) findViewById(R.id.mine_info_namelayout);

		mine_info_sexnext = (ImageView) findViewById(R.id.mine_info_sexnext);

		mine_info_addrlayout = (RelativeLayout) findViewById(R.id.mine_info_addrlayout);

		mine_infolx = (TextView) findViewById(R.id.mine_infolx);

		// 设置用户显示信息
		usertype = SpUtil.getUserMsg(MineInfoActivity.this, "user_type");
		// Created before usertype() posts with it, and reused by modifyInfo and UpLoadHeadPic;
		// usertype must already hold the stored type, because the request sends it as lx.
		mHttp = new FinalHttp();
		usertype();
		// The avatar URL is BuildConfig.SERVER followed by the stored user_avatar path, which
		// UpLoadHeadPic replaces after a successful upload.
		finalBitmap = FinalBitmap.create(MineInfoActivity.this);

		// 设置头像
		finalBitmap
				.display(mine_info_header,
						BuildConfig.SERVER + SpUtil.getUserMsg(MineInfoActivity.this, "user_avatar"), loadingBitmap,
						loadfailBitmap);
		// 设置人的名字
		mine_info_name.setText(SpUtil.getUserMsg(MineInfoActivity.this, "user_name"));
		// textview显示用户数据
		if (SpUtil.getUserMsg(MineInfoActivity.this, "user_tel").equals("")) {
			// Each field shows 未设置 when its stored value is the empty string; the tel and email
			// rows and modifyInfo test for that exact text, so changing it here must be matched
			// there.
			mine_info_tel.setText("未设置");
		} else {
			mine_info_tel.setText(SpUtil.getUserMsg(MineInfoActivity.this, "user_tel"));
		}
		if (SpUtil.getUserMsg(MineInfoActivity.this, "user_sex").equals("")) {
			mine_info_sex.setText("未设置");
		} else {
			mine_info_sex.setText(SpUtil.getUserMsg(MineInfoActivity.this, "user_sex"));
			// getPosition finds the stored sex among the adapter entries, so the spinner starts on
			// the saved value that modifyInfo later reads back.
			mine_info_sexspinner.setSelection(arrayAdapter.getPosition(SpUtil.getUserMsg(MineInfoActivity.this, "user_sex")));
		}
		System.out.println("save as tel---" + SpUtil.getUserMsg(MineInfoActivity.this, "user_tel"));
		System.out.println("save as tel---" + SpUtil.getUserMsg(MineInfoActivity.this, "user_email"));
		if (SpUtil.getUserMsg(MineInfoActivity.this, "user_email").equals("")) {
			mine_info_email.setText("未设置");
		} else {
			mine_info_email.setText(SpUtil.getUserMsg(MineInfoActivity.this, "user_email"));
		}
		if (SpUtil.getUserMsg(MineInfoActivity.this, "user_addr").equals("")) {
			mine_info_addr.setText("未设置  ");
		} else {
			mine_info_addr.setText(SpUtil.getUserMsg(MineInfoActivity.this, "user_addr"));
		}
		if (SpUtil.getUserMsg(MineInfoActivity.this, "user_id_card").equals("")) {
			mine_info_idcard.setText("未设置");
		} else {
			mine_info_idcard.setText(SpUtil.getUserMsg(MineInfoActivity.this, "user_id_card"));
		}
		if (SpUtil.getUserMsg(MineInfoActivity.this, "user_company").equals("")) {
			mine_info_com.setText("未设置");
		} else {
			mine_info_com.setText(SpUtil.getUserMsg(MineInfoActivity.this, "user_company"));
		}
		// 设置各个跳转选项
		mine_info_tellayout = (RelativeLayout) findViewById(R.id.mine_info_tellayout);
		mine_info_emaillayout = (RelativeLayout) findViewById(R.id.mine_info_emaillayout);
		mine_info_birthlayout = (RelativeLayout) findViewById(R.id.mine_info_birthlayout);
		// One builder and one inflated date-picker view are kept for the whole activity and reused
		// on every birth-date click.
		builder = new AlertDialog.Builder(MineInfoActivity.this);
		dialogview = View.inflate(MineInfoActivity.this, R.layout.info_birth_datepicker, root);
		info_birth_datapicker = (DatePicker) dialogview.findViewById(R.id.mine_info_birthdatapicker);
		builder.setView(dialogview);
		mine_info_idcardlayout = (LinearLayout) findViewById(R.id.mine_info_idcardlayout);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 头像改变
		case R.id.upload_picture_layout:
			// The header image serves only as the anchor; the popup itself is shown centered over
			// the window.
			showPopupWindow(mine_info_header);
			break;
		// 改名字
		case R.id.mine_info_namelayout:
			intent = new Intent(MineInfoActivity.this, ModifyInfoActivity.class);
			intent.putExtra("mine_flag", "change_name");
			// Name, phone, email and ID number all go to ModifyInfoActivity with request 33. The
			// mine_flag extra tells it which field to edit, and onActivityResult tells the replies
			// apart by result codes 100, 200, 300 and 400.
			startActivityForResult(intent, 33);
			break;

		// Sex is edited in place: the label and arrow hide and the spinner shows. The choice is
		// read only when modifyInfo builds the request.
		case R.id.mine_info_sexlayout:
			mine_info_sex.setVisibility(View.GONE);
			mine_info_sexnext.setVisibility(View.GONE);
			mine_info_sexspinner.setVisibility(View.VISIBLE);
			break;
		case R.id.mine_info_birthlayout:
			// 对话框视图复用前先从旧的父布局中移除
			ViewGroup p = (ViewGroup) dialogview.getParent();
			if (p != null) {
				p.removeAllViewsInLayout();
			}
			// The listener is set again on each click, replacing the previous one on the shared
			// builder.
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					StringBuffer sb = new StringBuffer();
					// getMonth is zero-based, hence the +1; year 1990, month index 0 and day 5
					// give 1990-01-05, the bdate form modifyInfo sends.
					sb.append(String.format("%d-%02d-%02d", info_birth_datapicker.getYear(), info_birth_datapicker.getMonth() + 1,
							info_birth_datapicker.getDayOfMonth()));
					mine_info_birth.setText(sb);
					dialog.cancel();

				}
			});
			builder.show();
			break;
		case R.id.mine_info_tellayout:
			// Phone and email open the editor only while they still show the placeholder; once a
			// value is set, tapping the row does nothing.
			if (mine_info_tel.getText().toString().equals("未设置")) {
				intent = new Intent(MineInfoActivity.this, ModifyInfoActivity.class);
				intent.putExtra("mine_flag", "change_tel");
				startActivityForResult(intent, 33);
			}
			break;
		case R.id.mine_info_emaillayout:
			if (mine_info_email.getText().toString().equals("未设置")) {
				intent = new Intent(MineInfoActivity.this, ModifyInfoActivity.class);
				intent.putExtra("mine_flag", "change_email");
				startActivityForResult(intent, 33);
			}

			break;
		case R.id.mine_info_addrlayout:
			intent = new Intent(MineInfoActivity.this, MineAddressActivity.class);
			// Opens the address screen with tag 0 without awaiting a result, so the address label
			// here is not refreshed from it.
			intent.putExtra("tag", "0");
			startActivity(intent);
			break;
		case R.id.personinfo_IDlayout:
			intent = new Intent(MineInfoActivity.this, ModifyInfoActivity.class);
			intent.putExtra("mine_flag", "change_idnum");
			startActivityForResult(intent, 33);
			break;
		case R.id.title_menu_btn:
			Log.d(TAG, "图片：" + mLoginFlag);
			// By now mPicPath holds the avatar path returned by the re-login in UpLoadHeadPic, not
			// the local cropped file, because that callback overwrote it.
			if (mLoginFlag == 1) {
				// 头像已改变
				Intent intent = new Intent();
				intent.putExtra("change_avatar", mPicPath);
				setResult(88, intent);
				Log.d(TAG, "图片地址" + mPicPath);
			}
			// finish runs either way; when no avatar changed, no result is set and the caller
			// receives RESULT_CANCELED.
			finish();
			break;

		// 进行修改操作
		case R.id.title_msg_btn:
			modifyInfo();
			break;
		default:
			break;
		}

	}

	// 显示popWindow
	private void showPopupWindow(View parent) {
		// The popup and its button listeners are built once on first use; later calls only reapply
		// the display settings and show it again.
		if (popWindow == null) {
			// 加载popup窗口布局样式
			View view = layoutInflater.inflate(R.layout.pop_select_photo, null);

			// 设置PopupWindow的宽和高
			popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			initPop(view);

		}
		// 设置PopupWindow弹出窗体的动画效果
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		// 设置popupwindow获取焦点
		popWindow.setFocusable(true);
		// 点击窗口以外区域时让popupwindow消失
		popWindow.setOutsideTouchable(true);
		// 设置背景，点击外部区域才能关闭
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置软键盘模式
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 居中显示
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	public void initPop(View view) {
		photograph = (TextView) view.findViewById(R.id.photograph);
		albums = (TextView) view.findViewById(R.id.albums);
		cancel = (LinearLayout) view.findViewById(R.id.cancel);

		// 拍照
		photograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button dismisses the popup first and then starts its action.
				popWindow.dismiss();
				// Without an SD card, the camera option only closes the popup.
				if (BitmapUtil.hasSdcard()) {
					mBtpUtil.doTakePhoto();// 用户点击了从照相机获取
				}
			}
		});

		// 相册
		albums.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				mBtpUtil.doAlbum();
			}
		});

		// 取消
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
	}

	public void modifyInfo() {
		// Builds the save request. Name and sex are always sent, while phone, email, birth date
		// and ID number go only when their label no longer shows 未设置.
		AjaxParams params = new AjaxParams();
		params.put("ve", "a1d");
		params.put("userid", mUserID);
		params.put("pwd", mPwd);
		params.put("name", mine_info_name.getText().toString());
		// sexspinner
		sexStr = (String) mine_info_sexspinner.getSelectedItem();
		params.put("sex", sexStr);
		if (!mine_info_tel.getText().toString().equals("未设置")) {
			params.put("phone", mine_info_tel.getText().toString());
		}
		// email
		if (!mine_info_email.getText().toString().equals("未设置")) {
			params.put("email", mine_info_email.getText().toString());
		}
		// birth
		if (!mine_info_birth.getText().toString().equals("未设置")) {
			params.put("bdate", mine_info_birth.getText().toString());
		}
		// idcard
		if (!mine_info_idcard.getText().toString().equals("未设置")) {
			params.put("shenfen", mine_info_idcard.getText().toString());

		}
		mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=SP", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				// Success is decided by the reply text containing 成功; any other reply is shown to
				// the user through JsonUtil.parserResult.
				if (new String(s).contains("成功")) {
					Toast.makeText(MineInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					// The labels are stored exactly as displayed, so a field still showing 未设置 is
					// saved with that text, and iniView shows it again in the same way.
					SpUtil.saveUserMsg(MineInfoActivity.this, "user_name", mine_info_name.getText().toString());
					SpUtil.saveUserMsg(MineInfoActivity.this, "user_sex", sexStr);
					SpUtil.saveUserMsg(MineInfoActivity.this, "user_id_card", mine_info_idcard.getText().toString());
					SpUtil.saveUserMsg(MineInfoActivity.this, "user_birth", mine_info_birth.getText().toString());
					SpUtil.saveUserMsg(MineInfoActivity.this, "user_tel", mine_info_tel.getText().toString());
					SpUtil.saveUserMsg(MineInfoActivity.this, "user_email", mine_info_email.getText().toString());

					// 传送数据
					Intent intent = new Intent();
					intent.putExtra("user_name", mine_info_name.getText().toString());
					System.out.println("---extra--name--" + mine_info_name.getText());
					// user_pic is added only after an avatar upload has set mPicPath.
					if (mPicPath != null) {
						intent.putExtra("user_pic", mPicPath);
					}

					// The caller tells this save apart from the back button's avatar-only result
					// by code 86 versus 88.
					setResult(86, intent);
					System.out.println("Sputil---" + SpUtil.getUserMsg(MineInfoActivity.this, "user_name"));
					MineInfoActivity.this.finish();
				} else {
					Toast.makeText(MineInfoActivity.this, JsonUtil.parserResult(s), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("request--faild--" + t);
				Toast.makeText(MineInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}

		});
	}

	String sexStr;

	/**
	 * Sends the same fields as modifyInfo through AsyncHttpClient; on success it stores them, but
	 * it sets no result and does not close the activity.
	 */
	private void asyncRequeset() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("ve", "a1d");
		params.put("userid", SpUtil.getUserMsg(MineInfoActivity.this, "user_id"));
		params.put("pwd", SpUtil.getUserMsg(MineInfoActivity.this, "user_password"));
		params.put("name", mine_info_name.getText());
		// sexspinner
		sexStr = (String) mine_info_sexspinner.getSelectedItem();
		params.put("sex", sexStr);
		if (!mine_info_tel.getText().toString().equals("未设置")) {
			params.put("phone", mine_info_tel.getText());
		}
		// email
		if (!mine_info_email.getText().toString().equals("未设置")) {
			params.put("email", mine_info_email.getText());
		}
		// birth
		if (!mine_info_birth.getText().toString().equals("未设置")) {
			params.put("bdate", mine_info_birth.getText());
		}
		// idcard
		if (!mine_info_idcard.getText().toString().equals("未设置")) {
			params.put("shenfen", mine_info_idcard.getText());
		}
		client.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=SP", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// The raw bytes become a string in the platform default charset before the 成功
				// check.
				if (new String(bytes).contains("成功")) {
					Toast.makeText(MineInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					SpUtil.saveUserMsg(MineInfoActivity.this, "user_name", mine_info_name.getText().toString());
					SpUtil.saveUserMsg(MineInfoActivity.this, "user_sex", sexStr);
					SpUtil.saveUserMsg(MineInfoActivity.this, "user_id_card", mine_info_idcard.getText().toString());
					SpUtil.saveUserMsg(MineInfoActivity.this, "user_birth", mine_info_birth.getText().toString());
					SpUtil.saveUserMsg(MineInfoActivity.this, "user_tel", mine_info_tel.getText().toString());
					SpUtil.saveUserMsg(MineInfoActivity.this, "user_email", mine_info_email.getText().toString());

					System.out.println("Sputil---" + SpUtil.getUserMsg(MineInfoActivity.this, "user_name"));

				}
				System.out.println("if---" + new String(bytes).contains("成功"));
				System.out.println("request--sucess--" + new String(bytes));
				System.out.println("request--sucess--" + bytes.toString());
				System.out.println("request--sex--" + sexStr);
				System.out.println("request--tel--" + mine_info_tel.getText());
				System.out.println("request--email--" + mine_info_email.getText());
				System.out.println("request--addr--" + mine_info_addr.getText());
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				System.out.println("request--faild--" + throwable);
				Toast.makeText(MineInfoActivity.this, "哎呀，修改失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Only reports the choice in a toast; the spinner's value is read later by modifyInfo.
		String str = parent.getItemAtPosition(position).toString();
		Toast.makeText(MineInfoActivity.this, "您选择的是" + str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println(resultCode + "++++++resultCode");
		System.out.println(data + "+++++++++++++++++data");

		// 判断请求码
		switch (requestCode) {
		// After 0x1000, only an OK result calls cropImageUriByTakePhoto; the log runs either way,
		// and exceptions are printed rather than thrown.
		case 0x1000:// 拍照
			try {
				if (resultCode == Activity.RESULT_OK) {
					mBtpUtil.cropImageUriByTakePhoto();
				}
				Log.d(TAG, "photos1返回照片：" + BitmapUtil.photoUri);// 文件地址
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// After 0x1001 with an OK result, the image at BitmapUtil.photoUri is decoded for the
		// header and its file path is uploaded; any other result leaves everything unchanged.
		case 0x1001:
			if (resultCode == Activity.RESULT_OK) {
				try {
					mNewBitmap = mBtpUtil.decodeUriAsBitmap();
					mPicPath = BitmapUtil.photoUri.getPath();
					Log.d(TAG, "photos2返回照片：" + mPicPath);
					UpLoadHeadPic(mPicPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		switch (requestCode) {
		case 33:
			// The result code picks the field: 100 is name, 200 phone, 300 email and 400 ID
			// number. data is read only in these branches.
			if (resultCode == 100) {
				Bundle bundle = data.getExtras();
				mine_info_name.setText(bundle.getString("name"));
				System.out.println("bundle1 name--" + data.getExtras());
			} else if (resultCode == 200) {
				Bundle bundle = data.getExtras();
				mine_info_tel.setText(bundle.getString("tel"));
			} else if (resultCode == 300) {
				Bundle bundle = data.getExtras();
				mine_info_email.setText(bundle.getString("email"));
			} else if (resultCode == 400) {
				Bundle bundle = data.getExtras();
				System.out.println("bundle idnum--" + data.getExtras());
				mine_info_idcard.setText(bundle.getString("idnum"));
			} else {
				Toast.makeText(MineInfoActivity.this, "please modify inheart--", Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 上传头像
	public void UpLoadHeadPic(String url) {
		// Bit2base64 works from the given file path, and the encoded image is sent as a data URI
		// with a PNG prefix in the photo parameter.
		String photo = new String("data:image/png;base64," + Bit2base64.bit2Base64(url));

		System.out.println("要上传的照片是" + photo + "++++++++++");

		AjaxParams params = new AjaxParams();
		params.put("userid", mUserID);
		params.put("photo", photo);
		params.put("pwd", mPwd);
		mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=SPHO", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				Log.d(TAG, "上传头像：" + s);
				mAvatarResult = JsonUtil.parserResult(s);
				ToastUtil.shortToast(MineInfoActivity.this, mAvatarResult);
				// Only the exact text 修改成功 counts as success here, unlike the contains check in
				// modifyInfo.
				if (mAvatarResult.equals("修改成功")) {
					if (mBtpUtil != null) {
						mine_info_header.setImageBitmap(mNewBitmap);
					}

					// 重新登录以获取新的头像地址
					AjaxParams p = new AjaxParams();
					p.put("ve", "a1d");
					// The re-login sends the stored phone number as the name parameter, together
					// with the stored password.
					p.put("name", SpUtil.getUserMsg(MineInfoActivity.this, "user_tel"));
					p.put("pwd", SpUtil.getUserMsg(MineInfoActivity.this, "user_password"));
					mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=DLJC", p, new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String s) {
							super.onSuccess(s);
							Log.d(TAG, "头像登录：" + s);
							// Any reply without 登录失败 is parsed as a UserBean. The first Ds entry's
							// 照片 becomes mPicPath and the stored user_avatar, which iniView loads
							// on the next visit.
							if (!s.contains("登录失败")) {
								mLoginFlag = 1;
								Gson gson = new Gson();
								UserBean userBean = gson.fromJson(s, UserBean.class);
								List<UserBean.Ds> userBeans = userBean.getDs();
								mPicPath = userBeans.get(0).get照片();

								SpUtil.saveUserMsg(MineInfoActivity.this, "user_avatar", mPicPath);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}
					});
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ToastUtil.shortToast(MineInfoActivity.this, "网络异常，请稍后再试");
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	/**
	 * Returns null when the file does not exist; decodeStream also gives null for data it cannot
	 * decode.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Rotates about the origin by angle degrees, with filtering. createBitmap sizes the result to
	 * the rotated bounds, so 90 degrees turns a 400x300 bitmap into a 300x400 one.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 回收bimap引用的资源
		if (loadfailBitmap != null && !loadfailBitmap.isRecycled()) {
			loadfailBitmap.recycle();
			loadfailBitmap = null;
		}

		if (loadingBitmap != null && !loadingBitmap.isRecycled()) {
			loadingBitmap.recycle();
			loadingBitmap = null;
		}
		System.gc();
	}

	// 获取用户类型，设置textview内容
	private void usertype() {
		// Looks up the display name for the stored user type code and shows it in mine_infolx.
		AjaxParams params = new AjaxParams();
		params.put("ve", "a1d");
		params.put("lx", usertype);
		mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GUT", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String o) {
				try {
					// If ds is missing or empty, the opt calls return null; the resulting
					// exception is caught and printed, and the type label stays as it was.
					JSONObject usertype_object = new JSONObject(o).optJSONArray("ds").optJSONObject(0);
					lxname = usertype_object.getString("类型名称");
					mine_infolx.setText(lxname);
					System.out.println("--lxname--" + lxname);

				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(o);
				System.out.println("--sucess--" + o);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("--day--faild--" + t);
			}

		});

	}
}
