/*
 * Shows reader comments with name, text, date, avatar and a star rating. The avatar URL is
 * `BuildConfig.SERVER` with the photo path appended as is, unlike the book adapters, which drop a
 * leading character. The same personal icon is used as both loading and failure placeholder. The
 * rating string "1" to "5" selects one of five star images.
 */
package com.norvalia.adapter;

import com.norvalia.ebook.BuildConfig;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.bean.CommentsBean;
import com.norvalia.ebook.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<CommentsBean.Ds> commentBeans;
    private LayoutInflater inflater;
    public FinalBitmap finalBitmap;
    public Bitmap loadingBitmap;
    public Bitmap loadfailBitmap;
    public CommentAdapter(Context context, List<CommentsBean.Ds> commentBeans){
        this.context=context;
        this.commentBeans=commentBeans;
        inflater=LayoutInflater.from(context);
        // Both placeholders decode the same icon, so a failed avatar looks the same as one still
        // loading.
        finalBitmap = FinalBitmap.create(context);
        loadfailBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_personal_img);
        loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_personal_img);
    }
    @Override
    public int getCount() {
        return commentBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return commentBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hoder;
            // Only fresh rows are inflated and have their five views looked up; recycled rows get
            // them back from the tag.
            if(convertView==null){
                hoder=new ViewHolder();
                convertView=inflater.inflate(R.layout.item_comment_lv,null);
                hoder.comment_date=(TextView)convertView.findViewById(R.id.item_comment_date_tv);
                hoder.user_name=(TextView)convertView.findViewById(R.id.item_comment_user_name_tv);
                hoder.comment_content=(TextView)convertView.findViewById(R.id.item_comment_content_tv);
                hoder.comment_grade=(ImageView)convertView.findViewById(R.id.item_comment_grade_img);
                hoder.user_avatar=(ImageView)convertView.findViewById(R.id.item_comment_user_avatar_img);
                convertView.setTag(hoder);
            }else{
                hoder= (ViewHolder) convertView.getTag();
            }
        // Name, text and date are shown exactly as the bean gives them, with no formatting.
        CommentsBean.Ds commentBean=commentBeans.get(position);
        hoder.user_name.setText(commentBean.get读者姓名());
        hoder.comment_content.setText(commentBean.getPltext());
        hoder.comment_date.setText(commentBean.getPldate());
        //头像
        finalBitmap.display(hoder.user_avatar,BuildConfig.SERVER+commentBean.get照片(),loadingBitmap,loadfailBitmap);
        //分数
        String level=commentBean.getPj();
        // A rating outside "1" to "5" sets no image, so a recycled row keeps the previous
        // comment's stars; a null rating throws, because a string switch calls hashCode on it.
        switch (level){
            case "1":
                hoder.comment_grade.setImageResource(R.mipmap.icon_1_stars);
                break;
            case "2":
                hoder.comment_grade.setImageResource(R.mipmap.icon_2_stars);
                break;
            case "3":
                hoder.comment_grade.setImageResource(R.mipmap.icon_3_stars);
                break;
            case "4":
                hoder.comment_grade.setImageResource(R.mipmap.icon_4_stars);
                break;
            case "5":
                hoder.comment_grade.setImageResource(R.mipmap.icon_5_stars);
                break;
        }
        return convertView;
    }
    /**
     * Caches the three text views and two image views of a comment row so rebinding skips the
     * lookups.
     */
    class  ViewHolder{
        TextView user_name,comment_date,comment_content;
        ImageView comment_grade,user_avatar;
    }

}
