/*
 * Lets a signed-in user place a borrowing order for the books passed in the intent as
 * "checked_books". onCreate builds the views, then starts two server requests: one for the loan
 * length of the user's type, and one for the saved addresses. The chosen address's region id then
 * drives a third request for the freight price. The fields day, price, useraddress, diquID and
 * shouhuotype are filled by these asynchronous callbacks and by results from the address and
 * delivery-time screens. The submit button sends them all in one "rental" post, and it is blocked
 * until an address and a price are present.
 */
package com.norvalia.ebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.adapter.ProBookAdapter;
import com.norvalia.bean.MineAddressBean;
import com.norvalia.bean.PackageBean;
import com.norvalia.mine.MineAddressActivity;
import com.norvalia.search.SearchActivity;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;
import com.norvalia.view.ScrollViewWithListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 这是立即借书页面
 */
public class PromptlyBookActivity extends Activity {

    private RelativeLayout promptly_time;
    private RelativeLayout promptly_dispatching;//送货方式
    private RelativeLayout promptly_favorable;//可使用优惠券
    private RelativeLayout promptly_rent_time;//借书天数
    private RelativeLayout promptly_end_time; //可续借到的日期
    private ScrollViewWithListView probook_lv;//图书列表
    private TextView linkman_text;            //归还人
    private TextView telephone_text;         //归还电话
    private LinearLayout linkmaninfo_layout;//归还人和电话
    private TextView promptly_address;      //收货地址
    private TextView promptly_bookname;
    private TextView promplty_freight;     //加载运费
    private TextView favorable_state;      //优惠金额
    private TextView dispatching_integral_text; //配送积分
    private TextView end_time_text;             //借书最后一天
    private TextView start_time_text;           //借书第一天
    private TextView time;
    private TextView mTitleName;
    private ImageView promptly_integral_img;
    private ImageView promptly_name_img; //图片而已
    private Button promptly_submit;      //提交订单
    private ProBookAdapter adapter;
    private Dialog mHintDialog;
    private View mHintLayout;
    private TextView mHintContentTv;
    private Button mHintSureBtn;
    private LayoutInflater mInflater;



    /**
     * Loan length in days as text from the GUT request; stays null until that callback succeeds.
     */
    private String day;
    private String usertype;
    private String zhouyi;
    private String zhouliu;
    private String zhouri;
    /**
     * Delivery address shown and submitted; an empty value blocks submission.
     */
    private String useraddress;
    /**
     * Region id of the current address, sent as "id" to the GP price request.
     */
    private String diquID;
    /**
     * Freight price from the GP request; submit refuses to run while this is null.
     */
    private String price;
    private MineAddressBean addressBean;
    private String use_addr;
    /**
     * Comma-joined SIDs of the checked books, built in initView and sent as "shuid".
     */
    private String bookid = "";
    private List<PackageBean.Ds> packageBeans = new ArrayList<>();
    private List<MineAddressBean> adderssList;
    /**
     * Delivery-time code sent as "shouhuodate"; result codes 1, 2 and 3 from RuntimeActivity set
     * it, and it starts at 2.
     */
    private int shouhuotype = 2; //送货时间
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, and setFeatureInt after it, for the
        // custom title layout to apply.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_promptly);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
        // initView runs before the requests because their callbacks write into views it looks up.
        initView();
        usertype();
        requestAddr();
    }


    /**
     * 初始化dialog
     */
    private void initDialog() {
        // Called on each successful submit response, so every response builds a fresh dialog and
        // layout.
        mInflater = LayoutInflater.from(this);
        mHintLayout = mInflater.inflate(R.layout.custom_dialog, null);
        mHintContentTv = (TextView) mHintLayout
                .findViewById(R.id.custom_dialog_hint_content_tv);
        mHintSureBtn = (Button) mHintLayout
                .findViewById(R.id.custom_dialog_confirm_btn);
        // The dialog is created empty; Submitorders sets its content view only after show().
        mHintDialog = new AlertDialog.Builder(this).create();

    }

    private void initView() {
        Intent intent = getIntent();
        // Replaces the empty default list with the intent's list; the adapter and the bookid loop
        // below both read it.
        packageBeans = (List<PackageBean.Ds>) getIntent().getSerializableExtra("checked_books");
        // The stored value is compared with "1" and "2" in requestAddr to pick which saved address
        // to use.
        use_addr = SpUtil.getUserMsg(this, "use_addr");
        System.out.println("--use_addr--" + use_addr);
        linkman_text = (TextView) findViewById(R.id.linkman_text);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("订单结算");
        telephone_text = (TextView) findViewById(R.id.telephone_text);
        linkman_text.setText(SpUtil.getUserMsg(this, "user_name"));
        telephone_text.setText(SpUtil.getUserMsg(this, "user_tel"));
        promptly_address = (TextView) findViewById(R.id.promptly_address);
        linkmaninfo_layout = (LinearLayout) findViewById(R.id.linkmaninfo_layout);
        promptly_time = (RelativeLayout) findViewById(R.id.promptly_time);
        time = (TextView) findViewById(R.id.time);
        promptly_dispatching = (RelativeLayout) findViewById(R.id.promptly_dispatching);
        promptly_rent_time = (RelativeLayout) findViewById(R.id.promptly_rent_time);
        promptly_end_time = (RelativeLayout) findViewById(R.id.promptly_end_time);
        start_time_text = (TextView) findViewById(R.id.start_time_text);
        end_time_text = (TextView) findViewById(R.id.end_time_text);
        // Must follow the lookup of start_time_text and end_time_text, which it writes into.
        getNextDate();
        probook_lv = (ScrollViewWithListView) findViewById(R.id.probook_lv);
        adapter = new ProBookAdapter(this, packageBeans, this);
        System.out.println("--bag--size" + packageBeans.size());
        probook_lv.setAdapter(adapter);
        dispatching_integral_text = (TextView) findViewById(R.id.dispatching_integral_text);
        promptly_integral_img = (ImageView) findViewById(R.id.promptly_integral_img);
        promplty_freight = (TextView) findViewById(R.id.promplty_freight);
        promptly_submit = (Button) findViewById(R.id.promptly_submit);
        promptly_submit.setOnClickListener(listener);

        linkmaninfo_layout.setOnClickListener(listener);
        promptly_time.setOnClickListener(listener);
        // For example, SIDs "12" and "37" give "12,37,", and the substring below drops the last
        // comma to leave "12,37".
        for (int i = 0; i < packageBeans.size(); i++) {
            PackageBean.Ds bean = packageBeans.get(i);
            String id = bean.getSID();
            bookid += id + ",";
        }
        bookid = bookid.substring(0, bookid.length() - 1);
        System.out.println("--bookid--aapend--" + bookid);

    }

    public void titleLeft(View view) {
        finish();
    }

    /**
     * 获取借书天数
     */
    private void usertype() {
        // Posts the stored user type to GUT and keeps the loan-days column of the first row of the
        // "ds" array.
        AjaxParams params = new AjaxParams();
        params.put("ve", "a1d");
        params.put("lx", SpUtil.getUserMsg(this, "user_type"));
        FinalHttp fh = new FinalHttp();
        fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GUT", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject usertype_object = new JSONObject(response);
                    JSONArray jsonArray = usertype_object.optJSONArray("ds");
                    // The same variable is reused to hold the first row instead of the whole
                    // response.
                    usertype_object = jsonArray.optJSONObject(0);
                    day = usertype_object.getString("书籍借出天数");
                    System.out.println("--day---" + day);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(response);
                System.out.println("--day--sucess--" + response);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("--day--faild--" + t);
            }
        });
    }

    /**
     * 请求地址：位置
     */
    private void requestAddr() {
        // Posts the stored user id and password to GADRE and picks one of the returned addresses.
        AjaxParams par = new AjaxParams();
        par.put("ve", "a1d");
        par.put("userid", SpUtil.getUserMsg(this, "user_id"));
        par.put("pwd", SpUtil.getUserMsg(this, "user_password"));
        FinalHttp fh = new FinalHttp();
        fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GADRE", par, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                System.out.println("final--sucess-->" + response);
                adderssList = JsonUtil.parserAddress(response);
                // With no addresses nothing is set, so useraddress stays empty and submit asks the
                // user to edit the address.
                if (adderssList.isEmpty()) return;
                // After this loop addressBean holds the last address in the list.
                for (int j = 0; j < adderssList.size(); j++) {
                    addressBean = new MineAddressBean();
                    addressBean = adderssList.get(j);
                }

                // The first address is used when it is non-empty and use_addr is "1". Every branch
                // sets diquID before calling getBookPrice, because the price request sends that
                // id.
                if (!TextUtils.isEmpty(adderssList.get(0).getAddress()) & use_addr.equals("1")) {
                    useraddress = adderssList.get(0).getAddress();
                    promptly_address.setText(useraddress);
                    diquID = adderssList.get(0).getDiquID();
                    getBookPrice();
                    System.out.println("--user_addr--1--" + use_addr + "--" + diquID);
                } else {
                    // 只有一个地址时不读取第二个
                    if (adderssList.size() > 1 && !TextUtils.isEmpty(adderssList.get(1).getAddress()) & use_addr.equals("2")) {
                        useraddress = adderssList.get(1).getAddress();
                        promptly_address.setText(useraddress);
                        diquID = adderssList.get(1).getDiquID();
                        getBookPrice();
                        System.out.println("--user_addr--2--" + use_addr + "--" + diquID);
                    } else {
                        // This is the fallback for any other use_addr value or an empty chosen
                        // entry.
                        useraddress = adderssList.get(0).getAddress();
                        promptly_address.setText(useraddress);
                        diquID = adderssList.get(0).getDiquID();
                        getBookPrice();
                        System.out.println("--user_addr--else--" + use_addr + "--" + diquID);
                    }

                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("final-faild--" + t);
                // Only this request shows a toast on network failure.
                Toast.makeText(PromptlyBookActivity.this, "网络出错了", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts diquID to GP, reads SPrice from the first "ds" row and shows it with a yuan sign. It
     * runs after every address choice, so the price follows the current region.
     */
    private void getBookPrice() {
        AjaxParams params = new AjaxParams();
        params.put("ve", "a1d");
        params.put("id", diquID);
        System.out.println("--final--diquid-->" + diquID);
        FinalHttp fh = new FinalHttp();
        // No onFailure is overridden here, so a failed request leaves price at its earlier value,
        // which may be null.
        fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GP", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject usertype_object = new JSONObject(response);
                    JSONArray jsonArray = usertype_object.optJSONArray("ds");
                    usertype_object = jsonArray.optJSONObject(0);
                    price = usertype_object.getString("SPrice");
                    System.out.println("--price--" + price);
                    promplty_freight.setText("￥" + price);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Fills the start and end labels with today and today plus 31 days, both as yyyy-MM-dd.
     */
    private void getNextDate() {
        Date date = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = sf.format(date);
        Calendar cal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        try {
            // Formatting and then parsing today's date drops the time of day, so cal holds
            // midnight of today.
            cal.setTime(sf.parse(nowDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //借书第一天为今天
        cal.add(Calendar.DAY_OF_YEAR, 0);
        //今天加31天
        endCal.add(Calendar.DAY_OF_YEAR, 31);
        start_time_text.setText(sf.format(cal.getTime()));
        end_time_text.setText(sf.format(endCal.getTime()));
    }

    /**
     * A single listener serves the contact row, the delivery-time row and the submit button, and
     * tells them apart by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.linkmaninfo_layout:
                    Intent intent = new Intent(PromptlyBookActivity.this, MineAddressActivity.class);
                    intent.putExtra("tag", "1");
                    // Both screens use request code 100, and onActivityResult tells them apart by
                    // result code: 200 comes from the address screen and 1 to 3 from the time
                    // screen.
                    startActivityForResult(intent, 100);
                    break;
                case R.id.promptly_time:
                    Intent intent1 = new Intent(PromptlyBookActivity.this, RuntimeActivity.class);
                    startActivityForResult(intent1, 100);
                    break;
                case R.id.promptly_submit:
                    System.out.println(bookid + "====================bookid");
                    System.out.println(price + "==================bookprice");
                    System.out.println(useraddress + "==========useraddress");
                    System.out.println(day + "==========================day");
                    System.out.println(shouhuotype + "==========shouhuotype");
                    // The address is checked before the price, so a missing address is reported
                    // first.
                    if (TextUtils.isEmpty(useraddress)) {
                        Toast.makeText(PromptlyBookActivity.this, "请编辑收货地址和联系人信息", Toast.LENGTH_SHORT).show();
                    } else {
                        if (price == null) {
                            ToastUtil.shortToast(PromptlyBookActivity.this, "价格不能为空");
                        } else {
                            Submitorders();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Sends the credentials, book ids, freight price as "unitprice", address, loan days and
     * delivery code to the "rental" endpoint.
     */
    private void Submitorders() {
        AjaxParams params = new AjaxParams();
        params.put("ve", "a1d");
        params.put("userid", SpUtil.getUserMsg(this, "user_id"));
        params.put("pwd", SpUtil.getUserMsg(this, "user_password"));
        params.put("shuid", bookid);
        params.put("unitprice", price);
        params.put("address", useraddress);
        params.put("day", day);
        params.put("shouhuodate", shouhuotype + "");
        FinalHttp fh = new FinalHttp();
        fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=rental", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Builds the dialog views before the failure branch below uses them.
                initDialog();
                System.out.println("===sucess===" + response);
                // The parsed server message decides the outcome. Any message containing the
                // success word opens SearchActivity with from_where "mine_fragment" and closes
                // this screen, and any other message is shown in the dialog.
                String type = JsonUtil.parserResult(response);
                if (type.contains("成功")) {
                    Toast.makeText(PromptlyBookActivity.this, "借书成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(PromptlyBookActivity.this,SearchActivity.class);
                    intent.putExtra("from_where","mine_fragment");
                    startActivity(intent);
                    finish();
                } else {
                    mHintContentTv.setText(type);
                    mHintDialog.show();
                    // The window width is applied after show(), because the dialog's window
                    // attributes are set here once it is showing; the width is set to the full
                    // display width.
                    Display display = getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams lp = mHintDialog.getWindow()
                            .getAttributes();
                    Window window = mHintDialog.getWindow();
                    lp.width = display.getWidth();
                    window.setAttributes(lp);
                    // Replaces the dialog's default content with the inflated hint layout, whose
                    // text was set above.
                    mHintDialog.getWindow().setContentView(mHintLayout);
                    mHintSureBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mHintDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure here only logs, and gives the user no feedback.
                System.out.println("===fail===" + t);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes other than 200, 1, 2 and 3, including a cancel, change nothing.
        if (requestCode == 100) {
            if (resultCode == 200) {
                // A new address also brings a new region id, so the freight price is fetched
                // again.
                useraddress = data.getStringExtra("address");
                diquID = data.getStringExtra("diquID");
                System.out.println("--onA--" + diquID);
                promptly_address.setText(useraddress);
                getBookPrice();
            }
            // Each of the codes 1, 2 and 3 reads its own extra for the label text and stores the
            // matching code for submission.
            if (resultCode == 1) {
                zhouyi = data.getStringExtra("zhouyi");
                time.setText(zhouyi);
                shouhuotype = 1;
                System.out.println("--type--1--" + shouhuotype);
            }
            if (resultCode == 2) {
                zhouliu = data.getStringExtra("zhouliu");
                time.setText(zhouliu);
                shouhuotype = 2;
                System.out.println("--type--2--" + shouhuotype);
            }
            if (resultCode == 3) {
                zhouri = data.getStringExtra("zhouri");
                time.setText(zhouri);
                shouhuotype = 3;
                System.out.println("--type--3--" + shouhuotype);
            }

        }
    }


}
