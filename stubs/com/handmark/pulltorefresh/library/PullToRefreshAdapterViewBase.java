// Stand-in for Android-PullToRefresh's PullToRefreshAdapterViewBase: the list-level part shared by
// PullToRefreshListView and PullToRefreshGridView (adapter, item clicks, empty view, and the
// OnLastItemVisibleListener, called when a scroll brings the last item into view).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private View mAddedEmptyView;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mFirstVisibleItem;
    private boolean mLastItemVisible;
    /** Set once the listener has been told about the current last item; cleared when it scrolls away. */
    private boolean mLastItemReported;

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /**
     * Shows the view while the adapter is empty. A view without a parent is placed in this frame
     * (replacing one placed here before).
     */
    public void setEmptyView(View emptyView) {
        if (mAddedEmptyView != null && mAddedEmptyView != emptyView) {
            removeView(mAddedEmptyView);
            mAddedEmptyView = null;
        }
        if (emptyView != null && emptyView.getParent() == null) {
            addView(emptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mAddedEmptyView = emptyView;
        }
        getRefreshableView().setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        if (view.getCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        return view.getFirstVisiblePosition() == 0
                && (first == null || first.getTop() >= view.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T view = getRefreshableView();
        int count = view.getCount();
        if (count == 0) {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        return view.getLastVisiblePosition() == count - 1
                && (last == null || last.getBottom() <= view.getHeight() - view.getPaddingBottom());
    }

    /**
     * Reports the last item when it comes into view through a scroll: a touch scroll or fling in
     * progress, a scroll that came to rest, or a jump of the first visible position (setSelection).
     * The first layout of a short list alone does not count.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean moved = firstVisibleItem != mFirstVisibleItem;
        mFirstVisibleItem = firstVisibleItem;
        mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (!mLastItemVisible) {
            mLastItemReported = false;
        } else if (mScrollState != SCROLL_STATE_IDLE || moved) {
            reportLastItem();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible) {
            reportLastItem();
        }
    }

    private void reportLastItem() {
        if (!mLastItemReported && mOnLastItemVisibleListener != null) {
            mLastItemReported = true;
            mOnLastItemVisibleListener.onLastItemVisible();
        }
    }
}
