// Stand-in for the chechezhi guide library's AbsGuideActivity: a FragmentActivity whose content is a
// ViewPager (id getPagerId()) with one page per SinglePage of buildGuideContent(), and, if drawDot(),
// a row of dots at the bottom marking the current page.
package com.chechezhi.ui.guide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public abstract class AbsGuideActivity extends FragmentActivity {

    private List<SinglePage> mPages;

    public abstract List<SinglePage> buildGuideContent();

    public abstract Bitmap dotDefault();

    public abstract Bitmap dotSelected();

    public abstract boolean drawDot();

    public abstract int getPagerId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPages = buildGuideContent();

        ViewPager pager = new ViewPager(this);
        pager.setId(getPagerId());
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment custom = mPages.get(position).mCustomFragment;
                return custom != null ? custom : PageFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return mPages.size();
            }
        });

        FrameLayout root = new FrameLayout(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (drawDot()) {
            final LinearLayout dots = new LinearLayout(this);
            int gap = (int) (6 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < mPages.size(); i++) {
                ImageView dot = new ImageView(this);
                dot.setPadding(gap, gap, gap, gap);
                dot.setImageBitmap(i == 0 ? dotSelected() : dotDefault());
                dots.addView(dot);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.bottomMargin = gap * 4;
            root.addView(dots, lp);
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < dots.getChildCount(); i++) {
                        ((ImageView) dots.getChildAt(i)).setImageBitmap(i == position ? dotSelected() : dotDefault());
                    }
                }
            });
        }
        setContentView(root);
    }

    /** A page that shows the SinglePage's background full-screen (looked up again after a restart). */
    public static class PageFragment extends Fragment {

        static PageFragment newInstance(int position) {
            PageFragment f = new PageFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            List<SinglePage> pages = ((AbsGuideActivity) getActivity()).mPages;
            int position = getArguments().getInt("position");
            if (pages != null && position < pages.size()) {
                image.setImageDrawable(pages.get(position).mBackground);
            }
            return image;
        }
    }
}
