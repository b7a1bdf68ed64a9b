/*
 * ViewPager subclass with only the XML inflation constructor; paging works exactly as in
 * ViewPager.
 */
package com.norvalia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页广告 ViewPager
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
