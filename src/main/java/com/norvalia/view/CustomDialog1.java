/*
 * Builds a two-button confirm/cancel dialog as a Dialog subclass whose texts are fixed at
 * construction. The constructor only stores the title, content and button labels; the layout
 * custom_dialog2 is inflated and filled in onCreate, which the platform runs on the first show().
 * Button taps go through the inner clickListener, which maps the tapped view's id to doConfirm or
 * doCancel on the registered ClickListenerInterface. The interface must therefore be set before
 * the user can tap, and closing the dialog is left to the callbacks.
 */
package com.norvalia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.ebook.R;

public class CustomDialog1 extends Dialog {
    private Context context;
    private String title;
    private String content;
    private String confirmBtnText;
    private String cancelBtnText;
    private ClickListenerInterface clickListenerInterface;

    /**
     * Neither callback closes the dialog, so implementations call dismiss() themselves when it
     * should go away.
     */
    public  interface ClickListenerInterface {

        void doConfirm();

        void doCancel();
    }

    public void setClickListenerInterface(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * No view exists yet; the stored strings are applied only when onCreate runs.
     */
    public CustomDialog1(Context context,String title,String content ,String confirmBtnText,String cancelBtnText) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        this.confirmBtnText = confirmBtnText;
        this.cancelBtnText = cancelBtnText;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per dialog instance, so the layout and texts are built a single time
        // from the constructor values.
        init();
    }
    private void init() {
        View hintLayout = LayoutInflater.from(context).inflate(R.layout.custom_dialog2, null);
        // A plain Dialog accepts setContentView inside onCreate, and the window keeps its default
        // width since no layout params are changed here.
        setContentView(hintLayout);
        TextView contentTv = (TextView) hintLayout.findViewById(R.id.custom_dialog_hint_content_tv2);
        TextView titleTv = (TextView) hintLayout.findViewById(R.id.custom_dialog_title_tv2);
        Button sureBtn = (Button) hintLayout.findViewById(R.id.custom_dialog_confirm_btn2);
        Button cancelBtn = (Button) hintLayout.findViewById(R.id.custom_dialog_cencel_btn2);
        titleTv.setText(title);
        contentTv.setText(content);
        sureBtn.setText(confirmBtnText);
        cancelBtn.setText(cancelBtnText);
        // Each button gets its own clickListener instance; the shared onClick tells them apart by
        // view id.
        cancelBtn.setOnClickListener(new clickListener());
        sureBtn.setOnClickListener(new clickListener());
    }

    // Forwards button clicks to the registered ClickListenerInterface
    public class clickListener implements android.view.View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The id chooses the callback: custom_dialog_cencel_btn2 goes to doCancel,
            // custom_dialog_confirm_btn2 to doConfirm, and any other id does nothing.
            switch (v.getId()) {
                case R.id.custom_dialog_cencel_btn2:
                    // The field is used directly, so setClickListenerInterface must have been
                    // called before either button is tapped.
                    clickListenerInterface.doCancel();
                    break;
                case R.id.custom_dialog_confirm_btn2:
                    clickListenerInterface.doConfirm();
                    break;
                default:
                    break;
            }
        }
    }

}
