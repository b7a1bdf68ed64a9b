/*
 * Lets a signed-in user pick a user type from a spinner, shows its price and a server-issued order
 * number, and passes them to PayActivity when the pay button is pressed. onCreate starts three
 * FinalHttp posts without waiting for any of them: usertype fills the spinner, Orderno fills the
 * order number, and usersort fetches the rank of the user's current type into usort. checkHave
 * starts a background thread that asks the Alipay SDK whether an account exists and writes
 * isExist. onClick reads fields that these callbacks set, so what it does depends on which replies
 * have already arrived.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norvalia.adapter.UsertypeSpinnerAdapter;
import com.norvalia.bean.UserTypeBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝充值界面
 */
public class ZhiFuBaoActivity extends Activity implements View.OnClickListener {
    private ImageButton title_menu_btn, title_msg_btn;                                                  //返回按钮、编辑按钮
    private TextView title_mine_edit,                                                                   //标题
            zhi_ordernum,                                                                               //订单号
            zhi_payfee,                                                                                 //应付费用
            zhi_beizhu;                                                                                 //备注
    private Button zhi_yes_btn;                                                                         //支付按钮
    private Spinner zhi_uesrtype_spinner;                                                               //用户类型下拉列表
    /**
     * Set only from network callbacks: order from Orderno, the other three from the spinner
     * selection listener. All stay null until then and are passed unchanged as extras to
     * PayActivity.
     */
    private String order, fee, lxname, lxid;                                                            //订单号 应付费用 类型名称 类型ID
    /**
     * Written on the thread started in checkHave and read on the UI thread in onClick and
     * mHandler.
     */
    boolean isExist;                                                                                    //支付宝是否安装
    /**
     * usort is the rank of the user's current type, from usersort; utype is the stored type id
     * that usersort sends as lx; sort is the rank of the type selected in the spinner. onClick
     * compares sort with usort.
     */
    int usort, utype, sort;
    private List<UserTypeBean> Usertypebeans;                                                           //用户类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minezhifuabao);
        // iniView must run before iniEvent, because iniEvent attaches listeners to the views that
        // iniView looks up.
        iniView();  //初始化控件
        checkHave();
        iniEvent();                                                                                     //初始化事件
    }

    private void iniEvent() {
        zhi_yes_btn.setOnClickListener(this);
        title_menu_btn.setOnClickListener(this);
    }

    //初始化页面控件，并请求用户类型、订单号和当前用户类型标示
    private void iniView() {
        title_menu_btn = (ImageButton) findViewById(R.id.title_menu_btn);                          //返回按钮
        title_msg_btn = (ImageButton) findViewById(R.id.title_msg_btn);                            //编辑按钮
        title_mine_edit = (TextView) findViewById(R.id.title_mine_btn);                            //title标题
        title_menu_btn.setBackgroundResource(R.mipmap.icon_back);                               //设置返回按钮背景
        title_msg_btn.setVisibility(View.GONE);
        title_mine_edit.setText("支付宝充值");


        zhi_uesrtype_spinner = (Spinner) findViewById(R.id.zhi_uesrtype_spinner);                 //用户类型下拉列表
        zhi_ordernum = (TextView) findViewById(R.id.zhi_ordernum);                                //订单号
        zhi_payfee = (TextView) findViewById(R.id.zhi_payfee);                                    //应付费用
        zhi_beizhu = (TextView) findViewById(R.id.zhi_beizhu);                                    //备注
        zhi_yes_btn = (Button) findViewById(R.id.zhi_yes_btn);                                    //提交支付按钮
        usertype();                                                                               //获取用户类型和价格
        Orderno();                                                                                //获取订单号
        // parseInt throws NumberFormatException if the stored user_type is null or not numeric,
        // which ends onCreate before the events are wired.
        utype = Integer.parseInt(SpUtil.getUserMsg(this, "user_type"));
        usersort();                                                                                 //获取当前用户类型标示
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhi_yes_btn:
                // Only a type ranked at or above the current one may be bought. For example, with
                // usort 2, a selected sort of 3 or 2 goes on and a sort of 1 shows the downgrade
                // toast. Both fields start at 0, so before any reply arrives 0 >= 0 also passes.
                if (sort >= usort) {
                    if (isExist) {
                        Intent intent = new Intent(this, PayActivity.class);
                        intent.putExtra("order", order);
                        intent.putExtra("fee", fee);
                        intent.putExtra("lxname", lxname);
                        intent.putExtra("lxid", lxid);
                        System.out.println("--intentid-->" + lxid);
                        System.out.println("--intentname--" + lxname);
                        startActivity(intent);
                    } else {
                        // Without an account the dialog's confirm button closes this screen rather
                        // than staying on it.
                        new AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("需要先安装支付宝")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                        finish();
                                    }
                                }).show();
                    }

                    break;
                } else {
                    Toast.makeText(this, "不允许降级操作", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.title_menu_btn:
                finish();
                break;
        }
    }

    //获取当前用户的类型标示
    private void usersort() {
        AjaxParams params = new AjaxParams();
        params.put("ve", "a1d");
        params.put("lx", "" + utype);
        FinalHttp fh = new FinalHttp();
        // Posts the user's own type id as lx to the same GUT endpoint that usertype calls with lx
        // 0. The sort of the returned ds entry becomes usort.
        fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GUT", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject json = new JSONObject(s);
                    JSONArray bookarray = json.optJSONArray("ds");
                    // Each pass reads index 0, so usort ends up as the sort of the first entry
                    // however many entries ds holds.
                    for (int i = 0; i < bookarray.length(); i++) {
                        UserTypeBean bean = new UserTypeBean();
                        bean.setSort(bookarray.getJSONObject(0).getString("sort"));
                        usort = Integer.parseInt(bean.getSort());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    //获取用户类型和需要支付的金额
    private void usertype() {
        AjaxParams params = new AjaxParams();
        params.put("ve", "a1d");
        params.put("lx", "0");
        FinalHttp fh = new FinalHttp();
        fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=GUT", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                try {
                    // The list is rebuilt on every reply. Each ds entry is mapped to a bean using
                    // the keys ID, 类型名称, 书籍借出天数, Package and sort.
                    Usertypebeans = new ArrayList<>();
                    JSONObject json = new JSONObject(o);
                    JSONArray bookarray = json.optJSONArray("ds");
                    for (int i = 0; i < bookarray.length(); i++) {
                        UserTypeBean bean = new UserTypeBean();
                        JSONObject usertype_object = bookarray.getJSONObject(i);
                        bean.setId(usertype_object.getString("ID"));
                        bean.setLxname(usertype_object.getString("类型名称"));
                        bean.setBorrowday(usertype_object.getString("书籍借出天数"));
                        bean.setPakage(usertype_object.getString("Package"));
                        bean.setSort(usertype_object.getString("sort"));
                        Usertypebeans.add(bean);
                    }
                    System.out.println("--JSON--" + o);
                    System.out.println("--beans--" + Usertypebeans);
                    //把数据源加入Adapter
                    setAdapter();
                    // Attached after the adapter is set. Each selection copies the chosen bean's
                    // id, name, price and rank into the fields that onClick reads.
                    zhi_uesrtype_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            UserTypeBean ubean = (UserTypeBean) parent.getAdapter().getItem(position);
                            lxid = ubean.getId();
                            System.out.println("--lxid--" + lxid);
                            lxname = ubean.getLxname();
                            // The price is shown with a fixed suffix appended. For example, a
                            // Package of "30" is shown as "30.00 RMB" while fee keeps "30".
                            zhi_payfee.setText(ubean.getPakage() + ".00 RMB");
                            fee = ubean.getPakage();
                            sort = Integer.parseInt(ubean.getSort());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(o);
                System.out.println("--pakage--sucess--" + o);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("--pakage--faild--" + t);

            }
        });
    }

    /**
     * 充值请求订单号
     */
    public void Orderno() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("ve", "a1d");
        // Sends the stored user id and password. JsonUtil.parserResult extracts the order number
        // from the reply, which is kept in order and shown in zhi_ordernum.
        params.put("userid", SpUtil.getUserMsg(this, "user_id"));
        params.put("pwd", SpUtil.getUserMsg(this, "user_password"));
        fh.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=CZDDH", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                order = JsonUtil.parserResult(s);
                zhi_ordernum.setText(order);
                System.out.println("--订单号--" + s);
                System.out.println("--订单号-->" + order);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                System.out.println("--订单号--" + t);
            }
        });
    }

    void setAdapter() {
        // The adapter wraps the same list object that usertype built, and getItem in the selection
        // listener casts its items back to UserTypeBean.
        UsertypeSpinnerAdapter adapter = new UsertypeSpinnerAdapter(this, Usertypebeans, 2);
        zhi_uesrtype_spinner.setAdapter(adapter);
    }

    /**
     * A message with what == 2 shows the same install prompt as onClick when isExist is false;
     * every other value is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (!isExist) {
                        new AlertDialog.Builder(ZhiFuBaoActivity.this)
                                .setTitle("提示")
                                .setMessage("需要先安装支付宝")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                        finish();
                                    }
                                }).show();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    //检测是否安装支付宝
    public boolean checkHave() {

        // Builds the PayTask off the main thread and stores the result of checkAccountIfExist in
        // isExist.
        Runnable checkRunnable = new Runnable() {
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(ZhiFuBaoActivity.this);
                // 调用查询接口，获取查询结果
                isExist = payTask.checkAccountIfExist();
                System.out.println("--is--" + isExist);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();


        // Returns whatever isExist holds at this moment without waiting for the thread. onCreate
        // ignores this value, and the field is read later in onClick.
        return isExist;
    }
}
