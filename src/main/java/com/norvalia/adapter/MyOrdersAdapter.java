/*
 * Renders the user's orders in the bookhouse row layout and wires each row's buttons by the int
 * flag given to the constructor. Flag 0 gives view-book, cancel-order and review-state actions,
 * and flag 1 gives confirm-receipt and view-logistics actions. Taps post form data through one
 * shared FinalHttp client. cancelSureOrder sends the cancel or receipt request held in
 * mReceiptParams and removes the order when the reply matches the success text. logisticsInfo
 * posts mLogisticsParams and opens LogisticsActivity with the raw reply. Several fields (bean,
 * userid, pwd, mIntent and both parameter sets) are shared by all rows and overwritten on each
 * getView or tap.
 */
package com.norvalia.adapter;

import com.norvalia.ebook.BuildConfig;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.bean.OrderBean;
import com.norvalia.ebook.EbookDetailActivity;
import com.norvalia.ebook.R;
import com.norvalia.mine.LogisticsActivity;
import com.norvalia.tools.FormatUtil;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 描述:显示我的订单的适配器
 */
public class MyOrdersAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<OrderBean> beans;
    private Context context;
    private int flag;
    private FinalBitmap finalBitmap;
    public Bitmap loadingBitmap;
    public Bitmap loadfailBitmap;
    /**
     * Overwritten with the row being bound on every getView call. Click handlers therefore use the
     * final local copies made in getView instead of this field.
     */
    private OrderBean bean;
    private FinalHttp mHttp;
    private AjaxParams mCancelParams;
    private Intent mIntent;
    /**
     * Hold the user id and password read during the latest getView call; the logistics handler
     * reads these fields at tap time.
     */
    private String userid;
    private String pwd;
    private AjaxParams mLogisticsParams;
    /**
     * Shared by both the cancel and the receipt requests. Each tap puts the same four keys again,
     * replacing an earlier tap's values before the post.
     */
    private AjaxParams mReceiptParams;

    public MyOrdersAdapter(Context context, List<OrderBean> beans, int flag) {
        inflater = LayoutInflater.from(context);
        this.beans = beans;
        this.context = context;
        this.flag = flag;
        // The image loader and both placeholder bitmaps are created once here and reused for every
        // row.
        finalBitmap = FinalBitmap.create(context);
        loadfailBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.fail_load);
        loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.a1);
        mHttp = new FinalHttp();
        mLogisticsParams = new AjaxParams();
        mReceiptParams = new AjaxParams();
    }

    @Override
    public int getCount() {
        return beans.size();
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_bookhouse_listview, null);
            holder.book_name = (TextView) convertView.findViewById(R.id.booktitle);
            holder.book_state = (TextView) convertView.findViewById(R.id.bookstate);
            holder.book_cover = (ImageView) convertView.findViewById(R.id.bookpic);
            holder.book_comment = (TextView) convertView.findViewById(R.id.bookcomment);
            holder.book_rent_time = (TextView) convertView.findViewById(R.id.bookrenttime);
            holder.book_receiving_time = (TextView) convertView.findViewById(R.id.bookgettime);
            holder.booknum = (TextView) convertView.findViewById(R.id.booknum);
            holder.book_freight = (TextView) convertView.findViewById(R.id.bookpostfee);
            holder.bookcancelorder_btn = (Button) convertView.findViewById(R.id.bookcancleorder_btn);
            holder.bookwant_btn = (Button) convertView.findViewById(R.id.bookwant_btn);
            holder.book_check_btn = (Button) convertView.findViewById(R.id.item_book_state_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bean = beans.get(position);
        // These final copies let the click handlers keep this row's order, book id and order id
        // after the bean field moves on to another row.
        final OrderBean order = bean;
        final int bookId = bean.getBookid();
        final String orderId = bean.getOrderid();
        // Credentials are read from SpUtil on every bind, so a changed login is picked up the next
        // time rows are drawn.
        userid = SpUtil.getUserMsg(context, "user_id");
        pwd = SpUtil.getUserMsg(context, "user_password");
        int bookState = bean.getBookstate();
        //设置图书资料
        holder.book_name.setText(bean.getBooktitle());
        holder.book_receiving_time.setText(bean.getShouhuodate());
        // Each time is cut before its first space, so "A B" and "C D" give "A~C". A time with no
        // space makes substring throw.
        holder.book_rent_time.setText(bean.getStarttime().substring(0,
                bean.getStarttime().indexOf(" ")) + "~" +
                bean.getEndtime().substring(0,
                        bean.getEndtime().indexOf(" ")));
        holder.book_comment.setText("　　" + bean.getBookcomment());
        // The unit price must parse as a double, or parseDouble throws. The parsed value is
        // formatted by the formatter that FormatUtil.save2Points returns.
        holder.book_freight.setText(FormatUtil.save2Points().format
                (Double.parseDouble(bean.getUnitPrice())));

        final String bookRemark = bean.getBeiZhu();
        System.out.println("orderid--" + orderId + " bookid--" + bookId + "book_beizhu--" + bookRemark);
        // States 1 to 8 each set their own label; any other value leaves the text the recycled
        // view already had.
        switch (bookState){
            case 1://待借阅
                holder.book_state.setText("待借阅");
                break;
            case 2://配书中
                holder.book_state.setText("配书中");
                break;
            case 3://已发出
                holder.book_state.setText("已发出");
                break;
            case 4://借阅中
                holder.book_state.setText("借阅中");
                break;
            case 5://未归还
                holder.book_state.setText("未归还");
                break;
            case 6://已归还
                holder.book_state.setText("已归还");
                break;
            case 7://取书中
                holder.book_state.setText("取书中");
                break;
            case 8://还书中
                holder.book_state.setText("还书中");
                break;
        }
        // Only flags 0 and 1 attach actions; any other flag leaves the buttons as the recycled
        // view had them.
        switch (flag) {
            case 0://我的订单
                holder.book_check_btn.setText("查看");
                holder.book_check_btn.setVisibility(View.VISIBLE);
                holder.book_check_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIntent = new Intent(context, EbookDetailActivity.class);
                        mIntent.putExtra("book_id", "" + bookId);
                        context.startActivity(mIntent);
                    }
                });
                holder.bookwant_btn.setText("取消订单");
                holder.bookwant_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel request reads the credentials from SpUtil at tap time rather
                        // than from the userid and pwd fields. It then posts to the CanCO endpoint
                        // with flag "cancel".
                        mReceiptParams.put("ve", "a1d");
                        mReceiptParams.put("userid", SpUtil.getUserMsg(context, "user_id"));
                        mReceiptParams.put("pwd", SpUtil.getUserMsg(context, "user_password"));
                        mReceiptParams.put("orderid", orderId);
                        cancelSureOrder(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=CanCO",
                                "cancel", order);
                    }
                });
                // Cleared first, so only a rejected review (state "3") leaves a tap action, which
                // shows the order's remark in a toast.
                holder.bookcancelorder_btn.setOnClickListener(null);
                // getShstate must not be null, since switching on a null String throws
                // NullPointerException.
                switch (bean.getShstate()) {
                    case "1"://等待审核
                        holder.bookcancelorder_btn.setText("等待审核");
                        break;
                    case "2"://审核通过
                        holder.bookcancelorder_btn.setText("审核通过");
                        break;
                    case "3"://审核驳回
                        holder.bookcancelorder_btn.setText("审核驳回");
                        holder.bookcancelorder_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtil.shortToast(context, bookRemark);
                            }
                        });
                        break;
                }
                break;
            case 1://物流
                // Both listeners are cleared before the state branches, so a recycled row never
                // keeps the actions of the order it showed before.
                holder.bookcancelorder_btn.setOnClickListener(null);
                holder.bookwant_btn.setOnClickListener(null);
                switch (bookState) {
                    case 2://配书中
                        holder.bookcancelorder_btn.setText("等待发货");
                        // setClickable(false) holds only until a listener is set, because
                        // setOnClickListener makes the view clickable again, as the state 3 branch
                        // does.
                        holder.bookcancelorder_btn.setClickable(false);
                        holder.bookwant_btn.setText("暂无物流");
                        break;
                    case 3://已发货
                        holder.bookcancelorder_btn.setText("确认收货");
                        holder.bookcancelorder_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mReceiptParams.put("ve", "a1d");
                                mReceiptParams.put("userid", SpUtil.getUserMsg(context, "user_id"));
                                mReceiptParams.put("pwd", SpUtil.getUserMsg(context, "user_password"));
                                mReceiptParams.put("orderid", orderId);
                                // Posts to the SH endpoint with flag "receiving"; cancelSureOrder
                                // removes the order once the reply matches the receipt success
                                // text.
                                cancelSureOrder(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=SH",
                                        "receiving", order);
                            }
                        });
                        holder.bookwant_btn.setText("查看物流");
                        holder.bookwant_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The keys are put again on each tap, so the shared params carry
                                // the latest order id. userid and pwd come from the fields set by
                                // the last getView.
                                mLogisticsParams.put("orderid", orderId);
                                mLogisticsParams.put("otype", "1");
                                mLogisticsParams.put("ve", "a1d");
                                mLogisticsParams.put("userid", userid);
                                mLogisticsParams.put("pwd", pwd);
                                logisticsInfo(mLogisticsParams);
                            }
                        });
                        break;
                }
                break;
        }
        // The first character of the cover path is dropped before it is joined to
        // BuildConfig.SERVER, so the path must not be empty.
        String image = bean.getBookpic();
        System.out.println("书的图片--" + image);
        //一个异步加载图片
        finalBitmap.display(holder.book_cover,
                BuildConfig.SERVER + image.substring(
                        1, image.length()),loadingBitmap,loadfailBitmap
        );
        System.out.println("书籍状态--" + bean.getBookstate() + "审核state：" + bean.getShstate());
        return convertView;
    }

    class ViewHolder {
        TextView book_name;//书籍名称
        TextView book_state;//状态
        ImageView book_cover;//封面
        TextView book_comment;//介绍
        TextView book_rent_time;//租时
        TextView book_freight;//运费
        TextView book_receiving_time;//收货时间
        TextView booknum;
        Button bookcancelorder_btn;//审核状态/确认收货
        Button bookwant_btn;//取消订单/物流
        Button book_check_btn;//查看
    }

    /**
     * 取消订单或收货
     * flag:cancel-取消订单/receiving-收货
     */
    private void cancelSureOrder(String url, final String flag, final OrderBean order) {
        // Inside this method, the String parameter flag hides the int field of the same name. The
        // post always sends mReceiptParams, so the caller fills it just before calling.
        mHttp.post(url, mReceiptParams, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.d("取消订单", s);
                // The reply is reduced to its message by JsonUtil.parserResult and shown as a
                // toast whatever the outcome.
                String result = JsonUtil.parserResult(s);
                ToastUtil.shortToast(context, result);
                switch (flag){
                    //取消订单
                    case "cancel":
                        if(result.equals("操作成功")){
                            // List.remove(Object) drops the first element equal to order rather
                            // than a bound position, so a list changed since binding still loses
                            // this order.
                            beans.remove(order);
                            notifyDataSetChanged();
                        }
                        break;
                    //图书收货
                    case "receiving":
                        switch (result){
                            case "收货成功":
                                beans.remove(order);
                                notifyDataSetChanged();
                                // When a receipt removes the last order, a second toast reports
                                // that no orders remain.
                                if(getCount() == 0){
                                    ToastUtil.shortToast(context, "当前没有任何订单");
                                }
                                break;
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failures only reach the base callback, so the list and the rows stay unchanged.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 查看物流
     * 参数：orderid：订单编号，otype：1
     */
    private void logisticsInfo(AjaxParams p){
        // Posts whatever parameters the caller filled to the ZYWL endpoint.
        mHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=ZYWL", p, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                System.out.println("查看物流---" + s);
                // The raw reply string is passed unparsed to LogisticsActivity as the
                // logistics_info extra. The Intent carries no new-task flag, so context needs to
                // be an Activity.
                mIntent = new Intent(context, LogisticsActivity.class);
                mIntent.putExtra("logistics_info", s);
                context.startActivity(mIntent);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });


    }

    private void removeItem(int position) {
        beans.remove(position);
    }

}
