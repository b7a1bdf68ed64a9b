/*
 * Backs a ViewPager of banner images built from AuthBean1 entries. ImageViews are created lazily
 * in instantiateItem: a call builds one view for every banner not yet in imgs and starts its
 * FinalBitmap load, and every later call reuses the cached views. destroyItem only detaches a view
 * from the container and keeps it in imgs for the next instantiateItem.
 */
package com.norvalia.adapter;

import com.norvalia.ebook.BuildConfig;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvalia.bean.AuthBean1;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HomeAdsAdapter extends PagerAdapter {
	private static final String TAG = "HomeViewPagerAdapter";
	private Context context;
	private List<AuthBean1> banners;
	private FinalBitmap finalbitmap;
	private List<ImageView> imgs;

	public HomeAdsAdapter(List<AuthBean1> banners, Context context) {
		this.banners = banners;
		this.context = context;
		finalbitmap=FinalBitmap.create(context);
		imgs = new ArrayList<ImageView>();

	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		System.out.println("url==="+banners.size());
		// Starts at imgs.size() so views already built are kept; with 4 banners and 0 views the
		// first call builds all 4, and later calls build none.
		for (int i = imgs.size(); i <banners.size() ; i++)
		{
			AuthBean1 bean =banners.get(i);
			ImageView img = new ImageView(this.context);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			finalbitmap.display(img,  BuildConfig.SERVER+bean.getAuth_imgUrl());
			imgs.add(img);
			System.out.println("url==="+BuildConfig.SERVER+bean.getAuth_imgUrl());
		}
		View view = imgs.get(position);
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 由于ViewPager只加载三个页面的数据，当移动到大于三个页面时，销毁前面创建好的页面对象
		container.removeView(this.imgs.get(position));
	}


	/**
	 * Replaces the banner contents in place; imgs keeps its existing views, so only positions at
	 * or beyond imgs.size() get new views on the next instantiateItem.
	 */
	public void refresh(List<AuthBean1> lists) {

		this.banners.clear();
		this.banners.addAll(lists);
		this.notifyDataSetChanged();
	}

}
