/*
 * Shows the books of one bag as rows with name, author, publisher and a cover image. `FinalBitmap`
 * loads the cover asynchronously from `BuildConfig.SERVER` plus the picture path without its first
 * character. The loading and failure placeholders are decoded once in the constructor and reused
 * for every row. BorrowAdapter builds one of these for each bag row it binds.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.bean.Order2Bean;
import com.norvalia.ebook.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BorrowChildAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Order2Bean.Ds.orders> beans;
    private Context context;
    private Intent mIntent;
    private String mUserId;
    private String mPwd;
    //详情
    private View.OnClickListener detailListener;
    private FinalBitmap finalBitmap;
    public Bitmap loadingBitmap;
    public Bitmap loadfailBitmap;
    private int flag;

    /**
     * Runs each time a bag row is bound, so the two placeholder bitmaps are decoded again for
     * every bind.
     */
    public BorrowChildAdapter(Context context, List<Order2Bean.Ds.orders> beans, String userid, String pwd) {
        inflater = LayoutInflater.from(context);
        this.beans = beans;
        this.context = context;
        mUserId=userid;
        mPwd=pwd;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hoder;
        // A fresh row is inflated from `item_order_c` and its four views are cached in the tag;
        // recycled rows reuse them.
        if (convertView == null) {
            hoder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_order_c, null);
            hoder.book_name = (TextView) convertView.findViewById(R.id.item_c_name_tv);
            hoder.book_writer = (TextView) convertView.findViewById(R.id.item_c_writer_tv);
            hoder.book_publish = (TextView) convertView.findViewById(R.id.item_c_publish_tv);
            hoder.book_img = (ImageView) convertView.findViewById(R.id.item_c_book_img);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();
        }
      Order2Bean.Ds.orders bean=beans.get(position);
        hoder.book_name.setText(bean.getName());
        hoder.book_writer.setText(bean.getZuoZhe());
        hoder.book_publish.setText(bean.getCbs());
        String imgUrl=bean.getPicture();
        System.out.println("imgurl==="+imgUrl);
        // The picture path loses its first character before being appended, so "/img/b.jpg"
        // becomes SERVER + "img/b.jpg"; a null or empty path throws here, so every book needs a
        // non-empty picture.
        finalBitmap.display(hoder.book_img,BuildConfig.SERVER+imgUrl.substring(1,imgUrl.length()),loadingBitmap,loadfailBitmap);
        return convertView;
    }
    class ViewHolder {
        ImageView book_img;
        TextView book_name,book_writer,book_publish;
    }
}
