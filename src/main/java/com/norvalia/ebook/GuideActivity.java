/*
 * Supplies the content and settings that the AbsGuideActivity base class asks for through the
 * methods overridden here. buildGuideContent returns five pages in display order: four with a
 * full-page background image and a last page that holds an EntryFragment. The other overrides give
 * the two dot bitmaps, the drawDot answer and the container id.
 */
package com.norvalia.ebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.chechezhi.ui.guide.AbsGuideActivity;
import com.chechezhi.ui.guide.SingleElement;
import com.chechezhi.ui.guide.SinglePage;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AbsGuideActivity {
	@Override
	public List<SinglePage> buildGuideContent() {
		// Pages are shown in the order they are added to this list.
		final List<SinglePage> list = new ArrayList<SinglePage>();

		// 第1页
		SinglePage page = new SinglePage();
		page.mBackground = getResources().getDrawable(
				R.mipmap.start_1);// 背景
		SingleElement mobile = new SingleElement(200, 200, 400, 400, 0, 1,
				BitmapFactory.decodeResource(getResources(),
						R.mipmap.ic_stuff));
		SingleElement home = new SingleElement(700, 800, 700, 100, 0, 1,
				BitmapFactory.decodeResource(getResources(),
						R.mipmap.ic_stuff));
		list.add(page);

		// 第2页
		page = new SinglePage();
		page.mBackground = getResources().getDrawable(
				R.mipmap.start_2);// 背景
		mobile = new SingleElement(400, 400, -100, -100, 1, 0,
				BitmapFactory.decodeResource(getResources(),
						R.mipmap.ic_stuff));
		 home = new SingleElement(700, 100, 700, -200, 1, 0, BitmapFactory
				.decodeResource(getResources(), R.mipmap.ic_stuff));
		list.add(page);

		// 第3页
		page = new SinglePage();
		page.mBackground = getResources().getDrawable(
				R.mipmap.start_3);// 背景
		mobile = new SingleElement(-100, 2000, 100, 100, 1, 1,
				BitmapFactory.decodeResource(getResources(),
						R.mipmap.ic_stuff));
		 home = new SingleElement(100, 2000, 300, 120, 1, 1, BitmapFactory
				.decodeResource(getResources(), R.mipmap.ic_stuff));
		SingleElement instantpick = new SingleElement(200, 2000, 600, 140, 1, 1,
				BitmapFactory.decodeResource(getResources(),
						R.mipmap.ic_stuff));
		SingleElement wallet = new SingleElement(300, 2000, 900, 160, 1, 1,
				BitmapFactory.decodeResource(getResources(),
						R.mipmap.ic_stuff));
		list.add(page);

		// 第4页
		page = new SinglePage();
		page.mBackground = getResources().getDrawable(
				R.mipmap.start_4);// 背景
		mobile = new SingleElement(100, 100, 3000, 3000, 1, 1,
				BitmapFactory.decodeResource(getResources(),
						R.mipmap.ic_stuff));
		 home = new SingleElement(300, 120, 3000, 3000, 1, 1, BitmapFactory
				.decodeResource(getResources(), R.mipmap.ic_stuff));
		 instantpick = new SingleElement(600, 140, 3000, 3000, 1, 1,
				BitmapFactory.decodeResource(getResources(),
						R.mipmap.ic_stuff));
		 wallet = new SingleElement(900, 160, 3000, 3000, 1, 1,
				BitmapFactory.decodeResource(getResources(),
						R.mipmap.ic_stuff));
		list.add(page);

		// The final page has no background image; its content is the EntryFragment.
		page = new SinglePage();
		page.mCustomFragment = new EntryFragment();
		list.add(page);

		return list;
	}

	/**
	 * Leaves the guide by finishing this activity.
	 */
	public void entryApp() {
		finish();
	}

	@Override
	public Bitmap dotDefault() {
		return BitmapFactory.decodeResource(getResources(),
				R.mipmap.ic_dot_default);
	}

	@Override
	public Bitmap dotSelected() {
		return BitmapFactory.decodeResource(getResources(),
				R.mipmap.ic_dot_selected);
	}

	@Override
	public boolean drawDot() {
		return false;
	}

	@Override
	public int getPagerId() {
		return R.id.guide_container;
	}
}
