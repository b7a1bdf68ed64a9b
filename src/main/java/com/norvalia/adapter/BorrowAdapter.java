/*
 * Shows a list of book-bag orders. Each row has the order code, the borrowing period, the number
 * of books, an action label and a nested list of the bag's books. The action label depends on
 * `flag` and `where`: a cancel button, a status text for states "7"/"8", "等待发货" or a
 * confirm-receipt button for states "2"/"3", or "已归还". Confirming a dialog calls `requestOperate`,
 * which posts the shared `mParams` with the clicked bag's id. On a success message the bag is
 * removed from `beans`, the list is redrawn, and `changeListener` is told once no bags remain.
 */
package com.norvalia.adapter;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvalia.bean.Order2Bean;
import com.norvalia.ebook.R;
import com.norvalia.tools.DateUtil;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.ToastUtil;
import com.norvalia.view.CustomDialog;
import com.norvalia.view.ScrollViewWithListView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class BorrowAdapter extends BaseAdapter {
    private String TAG = "BorrowAdapter";
    private LayoutInflater inflater;
    private List<Order2Bean.Ds> beans;
    private Context context;
    private Activity activity;
    /**
     * Only 0 and 1 are handled in getView; any other value leaves the action label as inflated or
     * as a recycled row left it.
     */
    private int flag;
    private BorrowChildAdapter mAdapter;
    private Intent mIntent;
    /**
     * Compared against "book_borrow" and "book_return" with `equals` and a string switch, so it
     * must not be null.
     */
    private String where;
    private FinalHttp mHttp;
    /**
     * One parameter set is shared by every row and every request; each getView call overwrites its
     * keys, so it holds the values of the last row bound until `requestOperate` puts the clicked
     * bag's id back in.
     */
    private AjaxParams mParams;
    /**
     * Called only when a successful cancel or receipt leaves `beans` empty, so it must be set
     * through setChangeListener before the user can act on the last bag.
     */
    private onChangeListener changeListener;
    private String mUserId;
    private String mPwd;
    //详情
    private View.OnClickListener detailListener;
    private FinalBitmap finalBitmap;
    public Bitmap loadingBitmap;
    public Bitmap loadfailBitmap;

    /**
     * `beans` is kept by reference and `requestOperate` removes from it, so the caller's list
     * shrinks too and must support removal.
     */
    public BorrowAdapter(Context context, List<Order2Bean.Ds> beans, int flag, String where, String userid, String pwd, Activity activity) {
        inflater = LayoutInflater.from(context);
        this.beans = beans;
        this.context = context;
        this.activity = activity;
        this.flag = flag;
        this.where = where;
        mUserId = userid;
        mPwd = pwd;
        mHttp = new FinalHttp();
        mParams = new AjaxParams();
    }

    /**
     * Callback for the moment the last bag has been removed after a server operation.
     */
    public interface onChangeListener {
        public void onChange();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    public void setChangeListener(onChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hoder;
        // Only a fresh row is inflated and has its views looked up; a recycled row gets its
        // ViewHolder back from the tag.
        if (convertView == null) {
            hoder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_order_p, null);
            hoder.bag_num = (TextView) convertView.findViewById(R.id.item_order_name_tv);//订单编号
            hoder.borrow_deadline = (TextView) convertView.findViewById(R.id.item_order_date_tv);//借阅期限
            hoder.book_num = (TextView) convertView.findViewById(R.id.item_order_book_num_tv);//图书数量
            hoder.cancel_btn = (TextView) convertView.findViewById(R.id.item_order_btn);//取消订单
            hoder.books_lv = (ScrollViewWithListView) convertView.findViewById(R.id.item_order_books_lv);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();
        }
        Order2Bean.Ds orderBean = beans.get(position);
        hoder.bag_num.setText(orderBean.getCode());
        // Start and end dates go through DateUtil.orderTime and are joined with "-" after the
        // "借书期限：" prefix.
        String startTime = DateUtil.orderTime(orderBean.getKsDate());
        String endTime = DateUtil.orderTime(orderBean.getJsDate());
        hoder.borrow_deadline.setText("借书期限：" + startTime + "-" + endTime);
        String stateVaule = orderBean.getState();
        //请求的参数
        mParams.put("ve", "a1d");
        mParams.put("userid", mUserId);
        mParams.put("pwd", mPwd);
        mParams.put("packageid", orderBean.getID());
        Log.d(TAG, "参数：" + stateVaule);
        switch (flag) {
            case 0:
                // The click handler captures `position`, so the dialog acts on the bag that was in
                // that slot when this row was bound.
                if (where.equals("book_borrow")) {
                    hoder.cancel_btn.setText("取消订单");
                    hoder.cancel_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final CustomDialog cancelDialog = new CustomDialog(context, activity);
                            cancelDialog.setContent("确定删除此书包吗？");
                            cancelDialog.setPositiveBtn("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelDialog.dismiss();
                                    // The server type for cancelling is "CanCO"; `requestOperate`
                                    // treats "操作成功" as success and then drops the row.
                                    requestOperate(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=CanCO", "cancel", position);//取消订单
                                }
                            });
                            cancelDialog.setNegativeBtn("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelDialog.dismiss();
                                }
                            });
                        }
                    });
                } else {
                    // Maps the server state to a label index: "7" gives 0 (取书中), "8" gives 1
                    // (还书中), and any other state keeps -1, so no text is set.
                    int state = -1;
                    switch (stateVaule) {
                        case "7":
                            state = 0;//取书中
                            break;
                        case "8":
                            state = 1;//还书中，state==1
                            break;
                    }
                    switch (state) {
                        case 0:
                            hoder.cancel_btn.setText("取书中");
                            break;
                        case 1:
                            hoder.cancel_btn.setText("还书中");
                    }

                }
                break;
            case 1:
                switch (where) {
                    case "book_borrow":
                        // Only states "2" and "3" change the label here; for other states a
                        // recycled row keeps its previous text and listener.
                        switch (stateVaule) {
                            case "2":
                                hoder.cancel_btn.setText("等待发货");
                                // Clearing the listener stops a recycled row that once showed a
                                // "3" bag from still offering confirm-receipt.
                                hoder.cancel_btn.setOnClickListener(null);
                                break;
                            case "3":
                                hoder.cancel_btn.setText("确认收货");
                                hoder.cancel_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final CustomDialog sureDialog = new CustomDialog(context, activity);
                                        sureDialog.setContent("确定收到书了吗？");
                                        sureDialog.setPositiveBtn("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                sureDialog.dismiss();
                                                // The receipt type is "SH"; a reply of "收货成功" counts
                                                // as success and removes the bag.
                                                requestOperate(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=SH", "receiving", position);
                                            }
                                        });
                                        sureDialog.setNegativeBtn("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                sureDialog.dismiss();
                                            }
                                        });
                                    }
                                });
                                break;
                        }
                        break;
                    case "book_return":
                        hoder.cancel_btn.setText("已归还");
                        break;
                }
                break;
        }
        // The count label is the size of the bag's book list, for example "3" for three books, and
        // a new child adapter is built on every bind; `mAdapter` keeps only the most recent one.
        List<Order2Bean.Ds.orders> bookBeans = orderBean.getOrders();
        hoder.book_num.setText("" + bookBeans.size());
        mAdapter = new BorrowChildAdapter(context, bookBeans, mUserId, mPwd);
        hoder.books_lv.setAdapter(mAdapter);
        return convertView;
    }

    //确认收到书和删除操作
    private void requestOperate(String url, final String flag, final int position) {
        //使用被点击项的书包id
        final Order2Bean.Ds bean = beans.get(position);
        // Re-put because `mParams` may hold another row's id from a later getView call; without
        // this the wrong bag would be cancelled or received.
        mParams.put("packageid", bean.getID());
        // The same shared `mParams` is posted, so `userid`, `pwd` and `ve` come from the last
        // getView call.
        mHttp.post(url, mParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.d(TAG, "操作结果：" + t);
                // The reply is reduced to its message text, and that text decides both success and
                // what the toast shows.
                String result = JsonUtil.parserResult(t);
                if (result.equals("操作成功") || result.equals("收货成功")) {//成功后移除该项
                    // Removing by the captured object instead of by `position` takes out the right
                    // bag even if earlier removals have shifted positions since the click.
                    beans.remove(bean);
                    notifyDataSetChanged();
                    Log.d(TAG, "现有数量：" + getCount());
                    // `getCount` reads `beans.size()`, so the listener fires only when this
                    // removal emptied the list.
                    if (getCount() == 0) {
                        changeListener.onChange();
                    }
                }
                // The toast shows the server message whether or not the operation succeeded.
                ToastUtil.shortToast(context, result);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed request only reaches the superclass, so the list stays as it was and no
                // message is shown.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    private void removeItem(int position) {
        beans.remove(position);
    }


    /**
     * Holds the row's views so that rebinding a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView bag_num, borrow_deadline, book_num, cancel_btn;
        ScrollViewWithListView books_lv;
    }
}
