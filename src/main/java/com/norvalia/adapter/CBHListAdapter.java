/*
 * Lists books from an order in rows with title, author, publisher and a square cover. The cover's
 * size is fixed in the constructor from the screen metrics and shared by all rows. `FinalBitmap`
 * loads images asynchronously, using placeholders decoded once. It uses the same row layout and
 * image-URL rule as BorrowChildAdapter.
 */
package com.norvalia.adapter;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.bean.Order2Bean;
import com.norvalia.ebook.R;
import com.norvalia.tools.ScreenUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CBHListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<Order2Bean.Ds.orders> beans;
    Context context;
    Activity activity;
    DisplayMetrics metrics;
    LinearLayout.LayoutParams layoutParams;
    FinalBitmap finalBitmap;
    Bitmap loading, loadfail;

    public CBHListAdapter(List<Order2Bean.Ds.orders> beans, Context context, Activity activity) {
        inflater = LayoutInflater.from(context);
        this.beans = beans;
        this.context = context;
        this.activity = activity;
        // Screen metrics are read once, so the cover size does not follow later rotation or
        // resizing while this adapter lives.
        metrics = ScreenUtil.getMetrics(activity);
        layoutParams = ScreenUtil.getLinearParams();//获取线性布局的参数
        // The cover is a square one fifth of the screen height: a 1920-pixel-tall screen gives 384
        // by 384 pixels.
        layoutParams.height=metrics.heightPixels/5;
        layoutParams.width=layoutParams.height;
        //<editor-fold desc="FinalBitmap框架">
        finalBitmap = FinalBitmap.create(context);
        loading = BitmapFactory.decodeResource(context.getResources(), R.mipmap.a1);
        loadfail = BitmapFactory.decodeResource(context.getResources(), R.mipmap.load_fail);
        //</editor-fold>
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
        viewHolder hoder;
        // A fresh row is inflated and its views are cached in the tag; a recycled row reuses its
        // holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_c, null);
            hoder = new viewHolder();
            hoder.pic = (ImageView) convertView.findViewById(R.id.item_c_book_img);
            hoder.title = (TextView) convertView.findViewById(R.id.item_c_name_tv);
            hoder.writer = (TextView) convertView.findViewById(R.id.item_c_writer_tv);
            hoder.publish = (TextView) convertView.findViewById(R.id.item_c_publish_tv);
            convertView.setTag(hoder);
        } else {
            hoder = (viewHolder) convertView.getTag();
        }
        Order2Bean.Ds.orders bean = beans.get(position);
        hoder.title.setText(bean.getName());
        hoder.writer.setText(bean.getZuoZhe());
        hoder.publish.setText(bean.getCbs());
        // All image views get the same LayoutParams object, so changing `layoutParams` later would
        // resize every cover.
        hoder.pic.setLayoutParams(layoutParams);
        String imgurl = bean.getPicture();
        // The first character of the picture path is dropped before appending to SERVER, so
        // "/p/c.jpg" loads SERVER + "p/c.jpg"; the path must be non-empty.
        finalBitmap.display(hoder.pic, BuildConfig.SERVER + imgurl.substring(1, imgurl.length()), loading, loadfail);

        return convertView;
    }

    class viewHolder {
        TextView title, writer, publish;
        ImageView pic;
    }
}
