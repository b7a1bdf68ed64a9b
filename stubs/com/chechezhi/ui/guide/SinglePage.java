// Stand-in for the chechezhi guide library's SinglePage: one page of the guide, shown either as a
// full-screen background drawable or as a custom Fragment.
package com.chechezhi.ui.guide;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

public class SinglePage {

    public Drawable mBackground;

    public Fragment mCustomFragment;

    public SinglePage() {
    }
}
