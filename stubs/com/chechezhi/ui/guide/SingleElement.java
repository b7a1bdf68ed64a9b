// Stand-in for the chechezhi guide library's SingleElement: a picture meant to move and fade between
// two places on a guide page. It only keeps the values; nothing here draws it.
package com.chechezhi.ui.guide;

import android.graphics.Bitmap;

public class SingleElement {

    public final float mStartX, mStartY, mEndX, mEndY, mStartAlpha, mEndAlpha;
    public final Bitmap mContent;

    public SingleElement(float startX, float startY, float endX, float endY, float startAlpha,
            float endAlpha, Bitmap content) {
        mStartX = startX;
        mStartY = startY;
        mEndX = endX;
        mEndY = endY;
        mStartAlpha = startAlpha;
        mEndAlpha = endAlpha;
        mContent = content;
    }
}
