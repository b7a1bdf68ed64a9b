/*
 * Binds a list of rented-book orders to list rows and chooses which labels and buttons each row
 * shows. Each call to getView fills a recycled row from the OrderBean at that position: title,
 * dates, comment, price and a cover image loaded through FinalBitmap. The constructor's flag picks
 * the button set: mode 0 reads the two status fields, and mode 1 offers detail links only for book
 * state 6. Detail clicks start EbookDetailActivity with the row's book id.
 */
package com.norvalia.adapter;

import com.norvalia.ebook.BuildConfig;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.norvalia.tools.FormatUtil;
import com.norvalia.tools.ToastUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyReturnAdapter extends BaseAdapter {

    private List<OrderBean> beans;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Row mode, fixed for the adapter's life: 0 and 1 pick different button sets in getView, and
     * any other value leaves the buttons as inflated or recycled.
     */
    private int flag;
    private Intent mIntent;
    private String mOrdrid;
    /**
     * Placeholders decoded once in the constructor and passed to every FinalBitmap.display call,
     * so rows share the two bitmaps instead of decoding per row.
     */
    public Bitmap loadfailBitmap;
    public Bitmap loadingBitmap;
    private FinalBitmap finalBitmap;
    private String mUserId, mPwd;

    /**
     * The bean list is kept by reference rather than copied, so the caller's changes to it show up
     * on the next getCount or getView.
     */
    public MyReturnAdapter(Context context, List<OrderBean> beans, int flag, String userId, String pwd) {
        super();
        inflater = LayoutInflater.from(context);
        this.beans = beans;
        this.context = context;
        this.flag = flag;
        this.mUserId = userId;
        this.mPwd = pwd;
        finalBitmap = FinalBitmap.create(context);
        loadfailBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.fail_load);
        loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.a1);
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
        ViewHolder holder = null;
        // Views are looked up once per inflated row and cached in the tag; a recycled row reuses
        // the holder, so every field set below must be set again for each position.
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
            holder.order_state_btn = (Button) convertView.findViewById(R.id.bookcancleorder_btn);
            holder.bookwant_btn = (Button) convertView.findViewById(R.id.bookwant_btn);
            holder.book_state_btn = (Button) convertView.findViewById(R.id.item_book_state_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderBean bean = beans.get(position);
        final String bookId = bean.getBookid() + "";
        mOrdrid = bean.getOrderid();
        int bookState = bean.getBookstate();
        holder.book_name.setText(bean.getBooktitle());

        holder.book_receiving_time.setText(bean.getShouhuodate());
        // Keeps each timestamp only up to its first space, so "start rest" shows as "start". A
        // value with no space makes indexOf return -1, and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        holder.book_rent_time.setText(bean.getStarttime().substring(0, bean.getStarttime().indexOf(" ")) + "~" + bean.getEndtime().substring(0, bean.getEndtime().indexOf(" ")));
        holder.book_comment.setText("　　" + bean.getBookcomment());
        // The unit price must parse as a double: Double.parseDouble throws NumberFormatException
        // on text that is not a number and NullPointerException on null.
        holder.book_freight.setText(FormatUtil.save2Points().format(Double.parseDouble(bean.getUnitPrice())) + "");
        final String bookRemark = bean.getBeiZhu();
        System.out.println("book_beizhu--" + bookRemark);
        // A new listener is built for each row and captures that row's bookId. The field is
        // overwritten on every bind, but each button keeps the instance it was given, so the
        // clicks still open the right book.
        detailListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIntent = new Intent(context, EbookDetailActivity.class);
                mIntent.putExtra("book_id", bookId);
                context.startActivity(mIntent);
            }
        };

        // Only book states 6, 7 and 8 set the state label; other states leave whatever text the
        // row held before.
        switch (bookState) {
            case 6:
                holder.book_state.setText("已归还");
                break;
            case 7:
                holder.book_state.setText("取书中");
                break;
            case 8:
                holder.book_state.setText("还书中");
                break;
            default:
                break;
        }
        switch (flag) {
            case 0:
                // In mode 0 the third button always opens the detail page. bookwant_btn gets a
                // label only for states 7 and 8.
                holder.book_state_btn.setText("查看");
                holder.book_state_btn.setVisibility(View.VISIBLE);
                holder.book_state_btn.setOnClickListener(detailListener);
                switch (bookState) {
                    case 7:
                        holder.bookwant_btn.setText("本地还书中");
                        break;
                    case 8:
                        holder.bookwant_btn.setText("外地还书中");
                        break;
                    default:
                        break;
                }
                // Clears any listener left on a recycled row first, so only status "3" ends up
                // clickable.
                holder.order_state_btn.setOnClickListener(null);
                // A switch on a String throws NullPointerException if getShstate() returns null.
                // When the status is "3", a tap shows the bean's remark captured above in a short
                // toast.
                switch (bean.getShstate()) {
                    case "1":
                        holder.order_state_btn.setText("等待审核");
                        break;
                    case "2":
                        holder.order_state_btn.setText("审核通过");
                        break;
                    case "3":
                        holder.order_state_btn.setText("审核驳回");
                        holder.order_state_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtil.shortToast(context, bookRemark);
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                // In mode 1, state 6 points both buttons at the detail page. Every other state
                // blanks both buttons and removes their listeners, so a recycled row cannot keep
                // an old action.
                switch (bookState) {
                    case 6:
                        holder.order_state_btn.setText("查看");
                        holder.order_state_btn.setOnClickListener(detailListener);
                        holder.bookwant_btn.setText("我要评论");
                        holder.bookwant_btn.setOnClickListener(detailListener);
                        break;
                    default:
                        holder.order_state_btn.setText("");
                        holder.order_state_btn.setOnClickListener(null);
                        holder.bookwant_btn.setText("");
                        holder.bookwant_btn.setOnClickListener(null);
                        break;
                }
                break;
            default:
                break;
        }
        String imgUrl = bean.getBookpic();
        System.out.println("书的图片--" + imgUrl);
        // substring(1, …) drops the path's first character before it is appended to
        // BuildConfig.SERVER, so "/a.jpg" becomes SERVER + "a.jpg". An empty path would throw
        // StringIndexOutOfBoundsException.
        finalBitmap.display(holder.book_cover, BuildConfig.SERVER + imgUrl.substring(1, imgUrl.length()), loadingBitmap,
                loadfailBitmap);
        System.out.println("书籍状态--" + bean.getBookstate() + "审核state：" + bean.getShstate());
        return convertView;
    }

    /**
     * Holds the listener of the row bound most recently; getView reassigns it before each use.
     */
    private View.OnClickListener detailListener;

    private void removeItem(int position) {
        beans.remove(position);
    }

    class ViewHolder {
        TextView book_name;
        TextView book_state;
        TextView book_rent_time;
        TextView book_receiving_time;
        TextView book_comment;
        TextView book_freight;
        TextView booknum;
        ImageView book_cover;
        Button bookwant_btn;
        Button order_state_btn;
        Button book_state_btn;
    }
}
