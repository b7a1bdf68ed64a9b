// Stand-in for Android-PullToRefresh's PullToRefreshBase: a FrameLayout holding the refreshable
// view T. When the user pulls past the end that the Mode allows (at the top pulled down for
// PULL_FROM_START, at the bottom pulled up for PULL_FROM_END), the OnRefreshListener is called once,
// until onRefreshComplete(). The loading labels are only kept, not drawn.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** How far (in dp) the finger must move past the end before a refresh starts. */
    private static final int PULL_DISTANCE_DP = 40;

    private final T mRefreshableView;
    private final int mPullDistance;
    private Mode mMode = Mode.PULL_FROM_END;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private float mStartAnchorY = Float.NaN;
    private float mEndAnchorY = Float.NaN;
    private final Labels mLabels = new Labels();

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout's attributes (id, padding, background, visibility) belong to this frame;
        // the refreshable view gets its own look-related ones (columns, divider...) from attrs.
        setPadding(0, 0, 0, 0);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setVisibility(View.VISIBLE);
        mRefreshableView.setBackground(null);
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mPullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
        mRefreshableView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                trackPull(event);
                return false;
            }
        });
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very start (nothing more to scroll up to). */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its very end (nothing more to scroll down to). */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return mLabels;
    }

    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return mLabels;
    }

    /**
     * Follows one gesture on the refreshable view. The anchor is the finger position at the moment
     * the view is at the end (the list may reach its end during the same gesture); moving on past
     * it by mPullDistance starts the refresh.
     */
    private void trackPull(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mStartAnchorY = Float.NaN;
            mEndAnchorY = Float.NaN;
            return;
        }
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return;
        }
        float y = event.getY();
        if (mMode.allowsEnd() && isReadyForPullEnd()) {
            if (Float.isNaN(mEndAnchorY) || y > mEndAnchorY) {
                mEndAnchorY = y;
            } else if (mEndAnchorY - y >= mPullDistance) {
                mEndAnchorY = Float.NaN;
                startRefresh();
            }
        } else {
            mEndAnchorY = Float.NaN;
        }
        if (mMode.allowsStart() && isReadyForPullStart()) {
            if (Float.isNaN(mStartAnchorY) || y < mStartAnchorY) {
                mStartAnchorY = y;
            } else if (y - mStartAnchorY >= mPullDistance) {
                mStartAnchorY = Float.NaN;
                startRefresh();
            }
        } else {
            mStartAnchorY = Float.NaN;
        }
    }

    private void startRefresh() {
        if (mRefreshing || mOnRefreshListener == null) {
            return;
        }
        mRefreshing = true;
        mOnRefreshListener.onRefresh(this);
    }

    private static class Labels implements ILoadingLayout {
        CharSequence mLastUpdated, mPull, mRefreshing, mRelease;

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            mLastUpdated = label;
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mPull = pullLabel;
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mRefreshing = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mRelease = releaseLabel;
        }
    }
}
