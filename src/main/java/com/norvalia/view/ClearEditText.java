/*
 * EditText subclass that adds only the inflation constructor, so it behaves as a plain EditText.
 */
package com.norvalia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框（目前只用到 getText）
 */
public class ClearEditText extends EditText {

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
