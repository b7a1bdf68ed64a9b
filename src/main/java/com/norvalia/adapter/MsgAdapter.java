/*
 * Binds a list of message records to ListView rows, one row per list element, each showing a
 * title, an indented count text, a date and an unread marker. getView inflates a row only when no
 * recycled view is passed in. It caches the row's four child views in a ViewHolder stored as the
 * view's tag, so recycled rows skip the lookups. The adapter also holds an optional
 * CallBackItemListener, set through setmListener.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.bean.MsgBean;
import com.norvalia.ebook.R;

import java.util.List;

/**
 * 描述:消息的适配器
 */
public class MsgAdapter extends BaseAdapter {
    private Context context;
    private List<MsgBean.Ds> msgBeans;
    private LayoutInflater inflater;

    public CallBackItemListener getmListener() {
        return mListener;
    }

    public void setmListener(CallBackItemListener mListener) {
        this.mListener = mListener;
    }

    private CallBackItemListener mListener;

    public MsgAdapter(Context context, List<MsgBean.Ds> msgBeans) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it show up after
        // notifyDataSetChanged.
        this.msgBeans = msgBeans;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return msgBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return msgBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are inflated and their views looked up only for a new row; a recycled row reuses
        // the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_msg_lv, null);
            holder.msg_books_state = (TextView)convertView.findViewById(R.id.item_msg_state_tv);
            holder.msg_content = (TextView)convertView.findViewById(R.id.item_msg_content_tv);
            holder.msg_date = (TextView)convertView.findViewById(R.id.item_msg_date_tv);
            holder.msg_state = (ImageView) convertView.findViewById(R.id.item_msg_unread_img);
            convertView.setTag(holder);//将holder存到convertView中
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final MsgBean.Ds msgBean = msgBeans.get(position);
        holder.msg_books_state.setText(msgBean.getTitle());
        // Two full-width spaces are put in front of the count to indent it.
        holder.msg_content.setText("　　" + msgBean.getCounts());
        // A state of exactly "1" hides the unread image and any other value shows it. Setting
        // visibility in both branches stops a recycled row from keeping the previous row's marker.
        // A null state would throw here.
        if(msgBean.getState().equals("1")){
            holder.msg_state.setVisibility(View.GONE);
        }else {
            holder.msg_state.setVisibility(View.VISIBLE);
        }

        holder.msg_date.setText(msgBean.getDatesj());//时间

        return convertView;

    }

    /**
     * 把该条消息置为已读状态的接口
     */
    public interface CallBackItemListener{
        /**
         * Receives the tapped position together with the whole list.
         */
        void callBackItem(int pos, List<MsgBean.Ds> msgBeans);
    }
    //存放消息信息
    class ViewHolder{
        TextView msg_books_state;//书籍状态
        TextView msg_content;//内容
        TextView msg_date;//时间
        ImageView msg_state;//消息状态
    }

}
