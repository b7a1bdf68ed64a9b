/*
 * Shows the to-borrow books as checkable rows, but keeps check state in mChecked, a Boolean list
 * parallel to beans that starts all false. getView binds each row from beans and mChecked at the
 * same position, and the check box click writes the new state back. Delete asks for confirmation
 * through a CustomDialog before posting delPackage with the user id and password given to the
 * constructor. After a "True" result the book's entry is removed from mChecked and then from beans
 * at the same index, keeping the two lists aligned, and changeListener.onNumChange lets the screen
 * refresh its count from checkedNum.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.bean.PackageBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.JsonUtil;
import com.norvalia.tools.ScreenUtil;
import com.norvalia.tools.ToastUtil;
import com.norvalia.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 待借列表适配器
 */

public class BagsAdapter extends BaseAdapter {
    private final String TAG = "BagsAdapter";
    private Context context;
    private LayoutInflater inflater;
    /**
     * Data source, visible within the package; every index here must have a matching entry in
     * mChecked.
     */
    List<PackageBean.Ds> beans;//数据源
    private LinearLayout.LayoutParams linearParams;
    private DisplayMetrics metrics;
    private FinalBitmap finalBitmap;
    public Bitmap loadingBitmap, loadfailBitmap;
    private onChangeListener changeListener;
    private FinalHttp http;
    private AjaxParams params;
    private String mUserId;
    private String mUserPwd;
    /**
     * Check state per row, indexed like beans; it is public and can be replaced through
     * setmChecked, so any new list must hold one entry per book.
     */
    public List<Boolean> mChecked = new ArrayList<>();

    /**
     * Row views keyed by position, which getView consults before inflating a new row.
     */
    HashMap<Integer, View> map = new HashMap<>();

    /**
     * 通知界面更改
     */
    public interface onChangeListener {
        void onNumChange();

        void onAllCheck();
    }

    private Activity activity;

    public BagsAdapter(Context context, List<PackageBean.Ds> beans, Activity activity,
                       String userid, String pwd) {
        this.beans = beans;
        this.context = context;
        this.activity = activity;
        mUserId = userid;
        mUserPwd = pwd;
        inflater = LayoutInflater.from(context);
        for (int i = 0; i < beans.size(); i++) {
            mChecked.add(false);
        }
        finalBitmap = FinalBitmap.create(context);
        linearParams = ScreenUtil.getLinearParams();
        metrics = ScreenUtil.getMetrics(activity);
        // Covers are square, sized to one fifth of the screen height.
        linearParams.height = metrics.heightPixels / 5;
        linearParams.width = linearParams.height;
        loadfailBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.fail_load);
        loadingBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.a1);
        http = new FinalHttp();
        params = new AjaxParams();
        // Shared by every delete; userid, pwd and cartid are overwritten on each confirm.
        params.put("ve", "a1d");
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    public List<Boolean> getmChecked() {
        return mChecked;
    }

    public void setmChecked(List<Boolean> mChecked) {
        this.mChecked = mChecked;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setChangeListener(onChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is built whenever map holds no view for this position.
        if (map.get(position) == null) {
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
            // A click listener is used instead of a checked-change listener, so the setChecked
            // call during binding never writes back into mChecked; by the time onClick runs,
            // isChecked already holds the new state.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // Writes at the position this row was created for, captured when the listener
                    // was set.
                    mChecked.set(position, cb.isChecked());
                    changeListener.onNumChange();
                }
            });
            convertView.setTag(holder);
        } else {
            convertView = map.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        final PackageBean.Ds bagBean = beans.get(position);
        holder.checkBox.setChecked(mChecked.get(position));
        holder.book_name.setText(bagBean.get书籍名称());
        holder.borrow_num.setText("借阅数：" + bagBean.get借阅数());
        holder.collection_num.setText("收藏数：" + bagBean.get收藏数());
        holder.remain_num.setText("馆内剩余：" + bagBean.get馆内剩余());
        holder.all_num.setText("馆藏总量：" + bagBean.get馆藏总量());
        String imgUrl = bagBean.get图片();
        holder.book_cover.setLayoutParams(linearParams);
        // The leading character of the stored path is dropped before it is joined to the server
        // base; an empty path makes substring throw.
        finalBitmap.display(holder.book_cover, BuildConfig.SERVER + imgUrl.substring(1, imgUrl.length()),
                loadingBitmap, loadfailBitmap);

        final String cartID = bagBean.getID();
        holder.delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh confirmation dialog, and the request is sent only from
                // its positive button.
                final CustomDialog dialog = new CustomDialog(context, activity);
                dialog.setContent("您确定删除此书籍吗？");
                dialog.setPositiveBtn("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        params.put("userid", mUserId);
                        params.put("pwd", mUserPwd);
                        params.put("cartid", cartID);
                        http.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=delPackage", params, new AjaxCallBack<String>() {
                            @Override
                            public void onSuccess(String s) {
                                super.onSuccess(s);
                                Log.d(TAG, "删除：" + s);
                                if (JsonUtil.parserResult(s).equals("True")) {
                                    ToastUtil.shortToast(context, "删除成功！");
                                    dialog.dismiss();
                                    int index = beans.indexOf(bagBean);//此书现在的位置：先移除选中状态，再移除数据源并刷新
                                    mChecked.remove(index);
                                    removeItem(index);
                                    notifyDataSetChanged();
                                    // Called after both lists have shrunk, so checkedNum already
                                    // reflects the removal.
                                    changeListener.onNumChange();
                                } else {
                                    ToastUtil.shortToast(context, "删除失败！");
                                }
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                // A failure only reaches the base callback: the dialog stays open
                                // and both lists are unchanged.
                                super.onFailure(t, errorNo, strMsg);
                            }
                        });
                    }
                });
                dialog.setNegativeBtn("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog; no request is made.
                        dialog.dismiss();
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * Counts the true entries: for [true, false, true] it returns 2.
     */
    public int checkedNum() {
        int i = 0;
        for (int j = 0; j < mChecked.size(); j++) {
            if (mChecked.get(j)) {
                i++;
            }
        }
        return i;
    }

    /**
     * Removes from beans only, so the caller must trim mChecked to keep the indexes aligned.
     */
    public void removeAll(List<PackageBean.Ds> beans) {
        this.beans.removeAll(beans);
    }
    /**
     * Index-based removal, used by the delete callback after mChecked has dropped the same index.
     */
    public void removeItem(int position){
        beans.remove(position);
    }

    class ViewHolder {
        ImageView book_cover;
        CheckBox checkBox;
        TextView book_name, borrow_num, collection_num, all_num, remain_num, delete_tv;
    }
}
