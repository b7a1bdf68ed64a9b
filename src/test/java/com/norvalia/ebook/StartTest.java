/*
 * Checks the two launch paths from FirstActivity. On a first run, the app goes through the
 * five-page guide to MainActivity and records start_num as 1. On a run where start_num is already
 * set, it goes through WelcomeActivity to MainActivity, where each of the four tabs must show its
 * own fragment.
 */
package com.norvalia.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.norvalia.tools.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void firstLaunchShowsTheGuideThenMain() {
        Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        GuideActivity guide = next(first);
        assertTrue(first.isFinishing());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_container);
        assertEquals(5, pager.getAdapter().getCount());
        // Index 4 is the last of the five pages.
        pager.setCurrentItem(4, false);
        idle();
        click(guide, R.id.entry_btn);
        assertTrue(guide.isFinishing());
        assertTrue(next(guide) instanceof MainActivity);
        // This is the value that the second test seeds by hand to simulate a later launch.
        assertEquals(1, SpUtil.getIntMsg(guide, "start_num"));
    }

    @Test
    public void laterLaunchGoesThroughWelcomeToTheFourTabs() {
        // A plain Activity only supplies a context for seeding start_num before FirstActivity is
        // built.
        SpUtil.saveIntMsg(Robolectric.setupActivity(Activity.class), "start_num", 1);
        Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Activity welcome = next(first);
        assertTrue(welcome instanceof WelcomeActivity);
        MainActivity main = next(welcome);
        int[] tabs = {R.id.tab_home, R.id.tab_search, R.id.tab_books, R.id.tab_mine};
        Class<?>[] fragments = {HomeFragment.class, SearchFragment.class, BooksFragment.class, MineFragment.class};
        // Counting down from index 3 leaves the home tab until last, so it is checked after the
        // test has switched away from it.
        for (int i = 3; i >= 0; i--) {
            click(main, tabs[i]);
            boolean found = false;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f != null && f.isVisible() && fragments[i].isInstance(f)) found = true;
            }
            assertTrue("tab " + i, found);
        }
    }
}
