/*
 * Shows a two-button confirm/cancel dialog as soon as it is constructed, built from
 * custom_dialog2. The constructor creates and shows an AlertDialog, stretches its window to the
 * display width and then replaces its content with the inflated layout. The title, content and
 * both button views are cached in fields, so the setters update a dialog that is already visible.
 * Neither button closes it by itself; dismiss() is the only close call here.
 */
package com.norvalia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.ebook.R;

public class CustomDialog {


    private LayoutInflater inflater;
    private TextView titleTv;
    private TextView contentTv;
    private View hintLayout;
    private Activity activity;
    private Context context;
    private Button sureBtn;
    private Button cancelBtn;
    private Dialog dialog;

    /**
     * Context drives inflation and the dialog theme; the activity is needed only for its window
     * manager's default display.
     */
    public CustomDialog(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        hintLayout = inflater.inflate(R.layout.custom_dialog2, null);
        dialog = new AlertDialog.Builder(context).create();
        // The dialog is shown first because AlertDialog sets up its own layout on first show,
        // which would overwrite content set before this point.
        dialog.show();
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params =   dialog.getWindow().getAttributes();
        Window window = dialog.getWindow();
        // Stretch the dialog to the full display width
        params.width = display.getWidth();
        // The width change only takes effect once the modified params are written back to the
        // window.
        window.setAttributes(params);
        dialog.getWindow().setContentView(hintLayout);
        // All four ids are looked up in hintLayout, so custom_dialog2 must define each of them for
        // the setters to work.
        contentTv = (TextView) hintLayout.findViewById(R.id.custom_dialog_hint_content_tv2);
        titleTv = (TextView) hintLayout.findViewById(R.id.custom_dialog_title_tv2);
        sureBtn = (Button) hintLayout.findViewById(R.id.custom_dialog_confirm_btn2);
        cancelBtn = (Button) hintLayout.findViewById(R.id.custom_dialog_cencel_btn2);
    }

    /**
     * 设置标题
     * @param content
     */
    public void setTitle(String content){
        titleTv.setText(content);
    }
    /**
     * 设置显示内容
     * @param content
     */
    public void setContent(String content) {
        contentTv.setText(content);
    }

    /**
     * 设置确定按钮
     * @param content
     * @param clickListener
     */
    public void setPositiveBtn(String content,android.view.View.OnClickListener clickListener) {
        // The listener replaces any previous one and runs instead of closing the dialog; call
        // dismiss() from it to close.
        sureBtn.setText(content);
        sureBtn.setOnClickListener(clickListener);
    }

    /**
     * 设置取消按钮
     * @param content
     * @param clickListener
     */
    public void setNegativeBtn(String content,android.view.View.OnClickListener clickListener) {
        // Like the confirm button, the cancel button does nothing beyond the given listener, so
        // cancelling also needs an explicit dismiss().
        cancelBtn.setText(content);
        cancelBtn.setOnClickListener(clickListener);
    }

    /**
     * 关闭窗体
     */
    public void dismiss(){
        dialog.dismiss();
    }

}
