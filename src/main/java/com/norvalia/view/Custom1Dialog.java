/*
 * Shows a one-button message dialog as soon as it is constructed. The constructor inflates
 * custom_dialog, creates and shows an AlertDialog, widens its window to the display width and then
 * swaps the inflated layout in as the window content. The title, content and confirm-button views
 * are looked up once and kept in fields, so setTitle, setContent and setPositiveBtn change a
 * dialog that is already on screen.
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

public class Custom1Dialog {


    private LayoutInflater inflater;
    private TextView titleTv;
    private TextView contentTv;
    private View hintLayout;
    private Activity activity;
    private Context context;
    private Button sureBtn;
    private Dialog dialog;

    /**
     * The activity supplies the WindowManager whose default display sets the width, while context
     * drives the inflater and the dialog's theme.
     */
    public Custom1Dialog(Context context,Activity activity) {
        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        hintLayout = inflater.inflate(R.layout.custom_dialog, null);
        dialog = new AlertDialog.Builder(context).create();
        // show() must come before setContentView: AlertDialog installs its own layout when first
        // shown, which would replace a custom view set earlier.
        dialog.show();
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params =   dialog.getWindow().getAttributes();
        Window window = dialog.getWindow();
        // Stretch the dialog to the full display width
        params.width = display.getWidth();
        // Changing params alone has no effect; writing them back with setAttributes applies the
        // new width.
        window.setAttributes(params);
        dialog.getWindow().setContentView(hintLayout);
        // Views are found inside hintLayout, so these ids must exist in custom_dialog or the
        // setters below get a null view.
        contentTv = (TextView) hintLayout.findViewById(R.id.custom_dialog_hint_content_tv);
        titleTv = (TextView) hintLayout.findViewById(R.id.custom_dialog_title_tv);
        sureBtn = (Button) hintLayout.findViewById(R.id.custom_dialog_confirm_btn);
    }
    public void setTitle(String title){
        titleTv.setText(title);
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
        // This replaces any earlier listener, and clicking does not close the dialog unless the
        // listener calls dismiss().
        sureBtn.setText(content);
        sureBtn.setOnClickListener(clickListener);
    }
    public void dismiss(){
        dialog.dismiss();
    }
}
