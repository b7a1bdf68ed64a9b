/*
 * Horizontally scrolling tab bar for a ViewPager. setViewPager builds one equal-width TextView per
 * adapter page inside a horizontal LinearLayout, and tapping a tab switches the pager. The
 * page-change listener records the selected position, scrolls that tab toward the middle, and
 * redraws. onDraw paints the indicator bar under the tab at currentPosition. currentPosition is
 * the state the listener and drawing share.
 */
package com.norvalia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签，选中的标签下画一条指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Index into tabsContainer. When it has no child, as before setViewPager, onDraw skips the
     * indicator.
     */
    private int currentPosition;
    private int indicatorColor = 0xFF666666;
    private int indicatorHeight;
    private int tabPadding;
    private Paint rectPaint = new Paint();

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Centres the tab. A tab at left 400 and width 200 in a 600-wide strip scrolls to
                // 400 - (600-200)/2 = 200. HorizontalScrollView clamps targets beyond its range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
            invalidate();
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator is never painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Converts 3 dp and 12 dp to pixels for the current density; for example, 3 dp is 9 px at
        // density 3.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        rectPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 按 pager 的适配器重建标签，可用新的适配器再次调用
     */
    public void setViewPager(ViewPager pager) {
        // Detach from the previous pager so its page changes no longer move this strip's
        // indicator.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        // Old tabs go before new ones are added. The pager must already have its adapter, since
        // the loop reads its count.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final local per tab, so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextColor(0xFF333333);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share. With fillViewport the row is at
            // least as wide as the strip.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // No onPageSelected arrives for the page already showing, so the indicator is synced here.
        currentPosition = pager.getCurrentItem();
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        rectPaint.setColor(indicatorColor);
        // The bar runs from the tab's left to right edge along the strip's bottom indicatorHeight
        // pixels. It uses content coordinates, the same as the scrolled tabs, so it moves with its
        // tab.
        canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), rectPaint);
    }
}
