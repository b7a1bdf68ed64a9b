/*
 * Serves a fixed list of prepared ImageViews to a ViewPager, one page per list entry, using each
 * view itself as the page key.
 */
package com.norvalia.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页广告 ViewPager 的适配器，图片已由调用方加载好
 */
public class HomeAdsAdapter1 extends PagerAdapter {
	private List<ImageView> imgs;

	public HomeAdsAdapter1(List<ImageView> imgs) {
		this.imgs = imgs;
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same ImageView object is added every time its position is instantiated, so
		// destroyItem has to detach it first, because a view cannot have two parents.
		View view = imgs.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
