/*
 * Shows a list of slider pages in a ViewPager that fills the layout, with an optional row of dots
 * along the bottom edge. addSlider appends a BaseSliderView to mSliders, and the inner adapter
 * builds each page by calling its getView and records the view per position in mPageViews. The
 * page-change listener passes those recorded views to an optional custom animation, stores the new
 * position and redraws the dots. Auto-cycling starts only once setDuration is called; the handler
 * then re-posts the cycle runnable after each step until stopAutoCycle removes it.
 */
package com.dravilix;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravilix.animations.BaseAnimationInterface;
import com.dravilix.transformers.AccordionTransformer;
import com.dravilix.transformers.BackgroundToForegroundTransformer;
import com.dravilix.transformers.BaseTransformer;
import com.dravilix.transformers.FadeTransformer;
import com.dravilix.transformers.FlipHorizontalTransformer;
import com.dravilix.transformers.RotateUpTransformer;
import com.dravilix.transformers.StackTransformer;
import com.dravilix.transformers.ZoomInTransformer;
import com.dravilix.types.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager 显示添加的每一页，可自动循环，底部显示页码圆点
 */
public class SliderLayout extends RelativeLayout {

	public enum Transformer {
		Default, Accordion, Background2Foreground, Fade, FlipHorizontal, RotateUp, Stack, ZoomIn
	}

	public enum PresetIndicators {
		Center_Bottom
	}

	private ViewPager mViewPager;
	private LinearLayout mIndicator;
	private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
	/**
	 * Pages currently attached to the pager, keyed by position. Entries are added in
	 * instantiateItem and removed in destroyItem, so a page the pager has released reads back as
	 * null.
	 */
	private final SparseArray<View> mPageViews = new SparseArray<View>();
	private BaseAnimationInterface mCustomAnimation;
	/**
	 * Position of the page selected last. It starts at 0 and is read as the outgoing page before
	 * onPageSelected overwrites it.
	 */
	private int mCurrent;
	/**
	 * Delay in milliseconds between automatic page turns, read by the cycle runnable each time it
	 * re-posts itself.
	 */
	private long mDuration = 4000;
	private final Handler mHandler = new Handler();

	private final PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mSliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mSliders.get(position).getView();
			container.addView(view);
			// The view is recorded under its position so that onPageSelected can hand it to the
			// custom animation.
			mPageViews.put(position, view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			mPageViews.remove(position);
		}
	};

	//自动切换到下一页
	private final Runnable mCycleRunnable = new Runnable() {
		@Override
		public void run() {
			int count = mAdapter.getCount();
			if (count > 1) {
				// Advances one page with smooth scrolling and wraps past the end: with 3 pages,
				// from index 2 the target is (2 + 1) % 3 = 0. With one page or none nothing moves,
				// but the runnable still re-posts itself.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
			}
			mHandler.postDelayed(this, mDuration);
		}
	};

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The outgoing view is looked up by the previous mCurrent and the incoming one by
				// the new position. Either can be null if the pager has already released that
				// page, and its hooks are then skipped.
				if (mCustomAnimation != null) {
					View current = mPageViews.get(mCurrent);
					View next = mPageViews.get(position);
					if (current != null) {
						mCustomAnimation.onPrepareCurrentItemLeaveScreen(current);
						mCustomAnimation.onCurrentItemDisappear(current);
					}
					if (next != null) {
						mCustomAnimation.onPrepareNextItemShowInScreen(next);
						mCustomAnimation.onNextItemAppear(next);
					}
				}
				// Updated only after the animation calls, because they rely on its old value.
				mCurrent = position;
				updateIndicator();
			}
		});
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The dot row stays GONE until setPresetIndicator is called, but updateIndicator keeps its
		// children in step with the page count in the meantime.
		mIndicator = new LinearLayout(context);
		mIndicator.setOrientation(LinearLayout.HORIZONTAL);
		mIndicator.setVisibility(View.GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		lp.bottomMargin = dp(6);
		addView(mIndicator, lp);
	}

	public void addSlider(BaseSliderView slider) {
		mSliders.add(slider);
		// The pager is told about the new page, then the dots are recounted from mSliders, so one
		// extra dot appears.
		mAdapter.notifyDataSetChanged();
		updateIndicator();
	}

	public void setPresetTransformer(Transformer transformer) {
		BaseTransformer t = null;
		switch (transformer) {
			case Accordion:
				t = new AccordionTransformer();
				break;
			case Background2Foreground:
				t = new BackgroundToForegroundTransformer();
				break;
			case Fade:
				t = new FadeTransformer();
				break;
			case FlipHorizontal:
				t = new FlipHorizontalTransformer();
				break;
			case RotateUp:
				t = new RotateUpTransformer();
				break;
			case Stack:
				t = new StackTransformer();
				break;
			case ZoomIn:
				t = new ZoomInTransformer();
				break;
			default:
				break;
		}
		// Default matches no case, so t stays null and the pager gets no transformer. false keeps
		// the normal drawing order.
		mViewPager.setPageTransformer(false, t);
	}

	public void setPresetIndicator(PresetIndicators presetIndicator) {
		//目前只有底部居中一种
		mIndicator.setVisibility(View.VISIBLE);
		updateIndicator();
	}

	public void setCustomAnimation(BaseAnimationInterface animation) {
		mCustomAnimation = animation;
	}

	/**
	 * 设置自动切换的间隔并开始自动切换
	 */
	public void setDuration(long duration) {
		mDuration = duration;
		// Removing any pending run before posting keeps a single cycle chain, so repeated calls
		// change the interval instead of stacking extra page turns.
		mHandler.removeCallbacks(mCycleRunnable);
		mHandler.postDelayed(mCycleRunnable, mDuration);
	}

	public void stopAutoCycle() {
		mHandler.removeCallbacks(mCycleRunnable);
	}

	//每页一个圆点，当前页为白色
	private void updateIndicator() {
		int count = mAdapter.getCount();
		// Brings the dot row to exactly getCount children: surplus dots are removed from the end,
		// and missing ones are appended with the size and margins set below.
		while (mIndicator.getChildCount() > count) {
			mIndicator.removeViewAt(mIndicator.getChildCount() - 1);
		}
		while (mIndicator.getChildCount() < count) {
			ImageView dot = new ImageView(getContext());
			// Each dot is 7 dp square with 3 dp on each side; on a density-2 screen that is 14 px
			// wide with 6 px on each side.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
			lp.leftMargin = dp(3);
			lp.rightMargin = dp(3);
			mIndicator.addView(dot, lp);
		}
		// Every dot gets a new oval drawable on each call, and only the one at the pager's current
		// item gets the first color.
		int current = mViewPager.getCurrentItem();
		for (int i = 0; i < count; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == current ? 0xFFFFFFFF : 0x88888888);
			((ImageView) mIndicator.getChildAt(i)).setImageDrawable(dot);
		}
	}

	private int dp(int value) {
		// Converts dp to pixels using the display density and truncates, so 7 dp at density 1.5
		// gives 10.5, which becomes 10 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

}
