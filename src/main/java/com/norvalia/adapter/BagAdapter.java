/*
 * Shows the user's to-borrow books as rows with a cover, counts, a check box and a delete button,
 * and tracks which rows are checked. Selection lives in maps, keyed by the integer form of each
 * book's ID; the constructor and addAll put every book in it, so all books start checked. Toggling
 * a box, allSelected and invertselected edit maps. The row delete posts a delPackage request with
 * the stored user id and password, and on a "True" result drops the book from both maps and beans.
 * onNumChange is called on the listener after each toggle and each successful delete, so
 * setListener must run before rows are used.
 */
package com.norvalia.adapter;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.bean.PackageBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.ScreenUtil;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 待借列表适配器
 */

public class BagAdapter extends BaseAdapter {

    private final String TAG = "BagAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<PackageBean.Ds> beans;//数据源
    /**
     * A book is checked exactly when its numeric ID is a key here; Integer.parseInt throws on an
     * ID that is not a decimal integer.
     */
    private Map<Integer, PackageBean.Ds> maps = new HashMap<>();
    private LinearLayout.LayoutParams linearParams;
    private DisplayMetrics metrics;
    private FinalBitmap finalBitmap;
    /**
     * Bitmaps shown while a cover is loading and when the load fails.
     */
    public Bitmap loadingBitmap,loadfailBitmap;
    private onChangeListener listener;
    private FinalHttp http;
    /**
     * One parameter set shared by every delete: each click overwrites userid, pwd and cartid,
     * while ve is set only once, in the constructor.
     */
    private AjaxParams params;
    private Activity activity;

    public void setListener(onChangeListener listener) {
        this.listener = listener;
    }

    public BagAdapter(Context context, List<PackageBean.Ds> beans, Activity activity) {
        inflater = LayoutInflater.from(context);
        this.beans = beans;
        this.context = context;
        this.activity = activity;
        finalBitmap = FinalBitmap.create(context);
        linearParams = ScreenUtil.getLinearParams();
        metrics = ScreenUtil.getMetrics(activity);
        // Covers are square, one fifth of the screen height; on a 1920-pixel-high screen each
        // cover is 384 by 384.
        linearParams.height = metrics.heightPixels / 5;
        linearParams.width = linearParams.height;
        loadfailBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.fail_load);
        loadingBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.a1);
        http = new FinalHttp();
        params = new AjaxParams();
        params.put("ve", "a1d");
        for (PackageBean.Ds bean : beans) {
            maps.put(Integer.parseInt(bean.getID()), bean);//都默认为选中状态
        }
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
            convertView = inflater.inflate(R.layout.item_my_bag, null);
            holder.book_cover = (ImageView) convertView.findViewById(R.id.item_bag_cover_img);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_bag_cb);
            holder.book_name = (TextView) convertView.findViewById(R.id.item_bag_book_name_tv);
            holder.borrow_num = (TextView) convertView.findViewById(R.id.item_bag_borrow_tv);
            holder.collection_num = (TextView) convertView.findViewById(R.id.item_bag_collection_tv);
            holder.all_num = (TextView) convertView.findViewById(R.id.item_bag_all_tv);
            holder.remain_num = (TextView) convertView.findViewById(R.id.item_bag_remain_tv);
            holder.delete_tv = (TextView) convertView.findViewById(R.id.item_bag_delete_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PackageBean.Ds bagBean = beans.get(position);
        final String cartID = bagBean.getID();
        // Key into maps for this row, parsed the same way as in the constructor so that lookups
        // match.
        final int id = Integer.parseInt(cartID);
        holder.book_name.setText(bagBean.get书籍名称());
        holder.borrow_num.setText("借阅数：" + bagBean.get借阅数());
        holder.collection_num.setText("收藏数：" + bagBean.get收藏数());
        holder.remain_num.setText("馆内剩余：" + bagBean.get馆内剩余());
        String imgUrl = bagBean.get图片();
        holder.book_cover.setLayoutParams(linearParams);
        // Drops the first character of the stored image path before appending it to the server
        // base, so "/cover/1.jpg" becomes "cover/1.jpg"; an empty path makes substring throw.
        finalBitmap.display(holder.book_cover, BuildConfig.SERVER + imgUrl.substring(1, imgUrl.length()),
                loadingBitmap, loadfailBitmap);
        holder.all_num.setText("馆藏总量：" + bagBean.get馆藏总量());
        // The old listener is detached first because the view may be recycled from another row;
        // without this, setChecked would fire that row's listener and add or remove the wrong ID.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(maps.containsKey(id));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    maps.put(id, bagBean);
                } else {
                    maps.remove(id);
                }
                // Lets the screen recount the selection after every toggle.
                listener.onNumChange();
            }
        });
        holder.delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Credentials are read from stored user data when the button is clicked, not when
                // the adapter is built.
                params.put("userid", SpUtil.getUserMsg(context, "user_id"));
                params.put("pwd", SpUtil.getUserMsg(context, "user_password"));
                params.put("cartid", cartID);
                http.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=delPackage", params, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Log.d(TAG, "删除：" + s);
                        // Only a parsed result of exactly "True" counts as success; anything else
                        // shows the failure toast and leaves the lists unchanged.
                        if (JsonUtil.parserResult(s).equals("True")) {
                            ToastUtil.shortToast(context, "删除成功！");
                            maps.remove(id);
                            listener.onNumChange();
                            // Removes the book by object rather than by index, so the right book
                            // goes even if rows have shifted since this view was bound.
                            beans.remove(bagBean);
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.shortToast(context, "删除失败！");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        // A network failure only reaches the base callback: no toast is shown and
                        // nothing is removed.
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Returns the live selection map itself, so changes the caller makes to it also change which
     * boxes the rows show checked.
     */
    public Map<Integer, PackageBean.Ds> getCheckCartData() {
        return maps;
    }

    /**
     * 返待借种所有数据源
     */
    public List<PackageBean.Ds> getCartData() {
        return beans;
    }

    class ViewHolder {
        ImageView book_cover;
        CheckBox checkBox;
        TextView book_name, borrow_num, collection_num, all_num, remain_num, delete_tv;
    }

    public interface onChangeListener {
        void onNumChange();

        void onAllCheck();

        void onCheckChange();
    }

    /**
     * Appends the books and marks them all checked; it does not call notifyDataSetChanged, so the
     * rows refresh only when the caller triggers it.
     */
    public void addAll(List<PackageBean.Ds> newBeans) {
        beans.addAll(newBeans);
        for (PackageBean.Ds bean : newBeans) {
            maps.put(Integer.parseInt(bean.getID()), bean);//都默认为选中状态
        }
    }

    public void allSelected() {
        for (int i=0;i<beans.size();i++){
            maps.put(Integer.parseInt(beans.get(i).getID()),beans.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Flips every book: unchecked books are added to maps and checked ones are removed. With books
     * 1, 2 and 3 and only 1 and 2 checked, afterwards only 3 is checked.
     */
    public void invertselected() {
        for (int i=0;i<beans.size();i++){
            int id = Integer.parseInt(beans.get(i).getID());
            if (maps.get(id)==null){
                maps.put(id,beans.get(i));
            }else{
                maps.remove(id);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Touches only beans: maps keeps the book's entry, and the view is not notified.
     */
    public void removeItem(int position){
        beans.remove(position);
    }

    public void removeAll(List<PackageBean.Ds> beans){
        this.beans.removeAll(beans);
    }
}
