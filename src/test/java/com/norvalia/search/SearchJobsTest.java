/*
 * Drives the app under Robolectric through the title search with its three sorted result tabs and
 * the 书库 tab's advanced search, each time from MainActivity through the activities it starts. The
 * tests fill fields, click, then check which activity was started with which extras, what each
 * list shows, which toast or dialog appeared, and, for collections, what the server answers
 * afterwards. Server answers arrive later than the UI steps, so lists and texts are polled with
 * waitFor instead of read at once. The private helpers at the end find a tab's fragment list,
 * compare icon backgrounds, log in, and parse the collected ids.
 */
package com.norvalia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvalia.ebook.AppTest;
import com.norvalia.ebook.EbookDetailActivity;
import com.norvalia.ebook.HomeClassfiyActivity;
import com.norvalia.ebook.MainActivity;
import com.norvalia.ebook.R;
import com.norvalia.mine.AddApplyActivity;
import com.norvalia.mine.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The title search with its result tabs, and the 书库 tab's advanced search. */
public class SearchJobsTest extends AppTest {

    // ---- main flows ----

    @Test
    public void titleSearchShowsThreeOrderedTabsWithCommentCounts() {
        MainActivity main = launch();
        type(main, R.id.title_search_edt, "鲁迅");
        click(main, R.id.title_search_btn);
        SearchActivity search = next(main);
        assertEquals("搜索结果", text(search, R.id.title_name));
        // The tab buttons are children of the first child of search_tabs, not of search_tabs
        // itself, so tabText indexes into that inner group.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) search.findViewById(R.id.search_tabs)).getChildAt(0);
        assertEquals(Arrays.asList("全部", "价格", "出版日期"), Arrays.asList(tabText(tabs, 0), tabText(tabs, 1), tabText(tabs, 2)));

        ListView all = results(search, 0);
        // The same two books are checked in all three tabs: 全部 and 出版日期 list 朝花夕拾 first, while 价格
        // reverses them.
        assertEquals(Arrays.asList("朝花夕拾", "呐喊"), names(all));
        // The comment count is filled in after the list appears, so it is polled; the expected
        // text ends with a full-width closing parenthesis, exactly as the row shows it.
        waitFor("呐喊's comment count", () -> "50好评(1人好评）".equals(rowText(all, 1, R.id.item_search_comments_tv)));
        tabs.getChildAt(1).performClick();
        assertEquals(Arrays.asList("呐喊", "朝花夕拾"), names(results(search, 1)));
        tabs.getChildAt(2).performClick();
        assertEquals(Arrays.asList("朝花夕拾", "呐喊"), names(results(search, 2)));

        ((CheckBox) row(all, 0).findViewById(R.id.item_search_collection_cb)).performClick();
        // Logged out, ticking a row's collection box only gives this toast.
        assertEquals("请先登录", toast());
        // Position 1 is 呐喊, so the detail screen must receive its book_id 4101.
        all.performItemClick(null, 1, 1);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(EbookDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4101", open.getStringExtra("book_id"));

        type(search, R.id.title_search_edt, "文化苦旅"); // a second search from the results
        click(search, R.id.title_search_btn);
        assertEquals(Arrays.asList("文化苦旅"), names(results(search, 10))); // its pages: ids 10, 11, 12
        // The recreation runs on a second activity built from search's own intent, so the checks
        // above are untouched; nothing is asserted afterwards, so the test fails here only if that
        // late delivery throws.
        serverHolds(() -> Robolectric.buildActivity(SearchActivity.class, search.getIntent()).setup().recreate());
        pass(1000); // a rotation while the results load: the first pages' answers come after it
    }

    @Test
    public void advancedSearchTakesTheFormAndAPickedCategory() {
        MainActivity main = launch();
        click(main, R.id.tab_search);
        // The category is picked in HomeClassfiyActivity and handed back with deliver before the
        // form is filled.
        click(main, R.id.search_classify_tv);
        HomeClassfiyActivity classes = next(main);
        GridView parents = (GridView) classes.findViewById(R.id.p_classfiy_grid);
        waitFor("the categories", () -> parents.getAdapter() != null);
        // The cell for parent 0 comes straight from the adapter's getView, and the click goes to
        // the child grid nested inside it.
        View literature = parents.getAdapter().getView(0, null, parents);
        ((GridView) literature.findViewById(R.id.c_classfiy_gird)).performItemClick(null, 1, 1); // 散文
        deliver(main, classes);
        assertEquals("散文", text(main, R.id.search_classify_tv));

        type(main, R.id.search_publishing_writer_edt, "余");
        type(main, R.id.search_publishing_house_edt, "长江");
        type(main, R.id.search_publishing_date_edt, "2014");
        type(main, R.id.search_price_start_edt, "30");
        type(main, R.id.search_price_end_edt, "40");
        click(main, R.id.search_high_btn);
        HighSearchActivity high = next(main);
        // The advanced results screen wraps the category in double quotes.
        assertEquals("\"散文\"", text(high, R.id.high_search_classify_tv));
        ListView list = listOf(high, R.id.msg_lv);
        waitFor("the results", () -> list.getAdapter() != null);
        assertEquals(Arrays.asList("文化苦旅"), texts(list, R.id.item_high_book_name_tv));
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(high).getNextStartedActivity();
        assertEquals(EbookDetailActivity.class.getName(), open.getComponent().getClassName());
        // 文化苦旅, id 106, is the one book that matches writer 余, publisher 长江, date 2014 and price
        // 30 to 40 in category 散文.
        assertEquals("106", open.getStringExtra("book_id"));
    }

    // ---- rules ----

    @Test
    public void anEmptyTitleSearchGivesTheCodesMessage() {
        // The button and the keyboard's search action both reject empty and blank-only text with
        // the same toast.
        MainActivity main = launch();
        click(main, R.id.title_search_btn);
        assertEquals("内容不能为空", toast());
        EditText edt = (EditText) main.findViewById(R.id.title_search_edt);
        edt.setText("   ");
        edt.requestFocus();
        shadowOf(main).setCurrentFocus(edt); // Robolectric keeps the activity's focus apart
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("内容不能为空", toast());
        // A null here means neither rejected attempt started an activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        edt.setText("呐喊");
        // Focus is still on edt, so this search action is handled just like the rejected one
        // above.
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals("呐喊", search.getStringExtra("search_info"));
        assertEquals("home_fragment", search.getStringExtra("from_where"));
    }

    @Test
    public void aFailedCollectionCallStillShowsTheResults() {
        MainActivity main = launch("13800000101", "123456");
        click(main, R.id.tab_home);
        // Only the GCOLID call fails; the search must still list both books.
        serverFails("GCOLID", () -> {
            type(main, R.id.title_search_edt, "鲁迅");
            click(main, R.id.title_search_btn);
            assertEquals(Arrays.asList("朝花夕拾", "呐喊"), names(results(next(main), 0)));
        });
    }

    @Test
    public void aLoggedInReaderSeesCollectedBooksAndCollectsAndUncollects() {
        MainActivity main = launch("13800000101", "123456");
        type(main, R.id.title_search_edt, "鲁迅");
        click(main, R.id.tab_home);
        click(main, R.id.title_search_btn);
        SearchActivity search = next(main);
        ListView all = results(search, 0);
        CheckBox chaohua = (CheckBox) row(all, 0).findViewById(R.id.item_search_collection_cb);
        CheckBox nahan = (CheckBox) row(all, 1).findViewById(R.id.item_search_collection_cb);
        assertTrue(shows(nahan, R.mipmap.icon_supported)); // 4101 is in the reader's collection
        assertFalse(shows(chaohua, R.mipmap.icon_supported));
        View row = row(all, 0);
        TextView rating = (TextView) row.findViewById(R.id.item_search_comments_tv);
        waitFor("rating", () -> rating.length() > 0);
        // own is 朝花夕拾's rating as first drawn on this row.
        String own = rating.getText().toString();
        serverHolds(() -> { // scrolling draws 呐喊 on this row, then 朝花夕拾 again before 呐喊's rating comes
            all.getAdapter().getView(1, row, all);
            answersWait();
            serverFails("GSGL", () -> {
                all.getAdapter().getView(0, row, all);
                answersWait();
            });
        });
        pass(500);
        // The row must keep 朝花夕拾's own rating and its uncollected icon: neither 呐喊's late answer
        // nor the failed GSGL call may overwrite the reused row.
        assertEquals(own, rating.getText().toString());
        assertFalse(shows(chaohua, R.mipmap.icon_supported));

        chaohua.performClick();
        waitFor("collected", () -> shows(chaohua, R.mipmap.icon_supported));
        assertEquals("收藏成功", toast());
        // Collecting appends 105 after 4101, so 朝花夕拾 is book 105; uncollecting removes only it.
        assertEquals("4101,105", collected());
        chaohua.performClick();
        waitFor("uncollected", () -> shows(chaohua, R.mipmap.icon_support));
        assertEquals("操作成功", toast());
        assertEquals("4101", collected());
    }

    /** No result offers an application: logged out it goes through the login (to_login=from_search). */
    @Test
    public void noTitleSearchResultOffersAnApplication() {
        MainActivity main = launch();
        type(main, R.id.title_search_edt, "哈利波特");
        click(main, R.id.title_search_btn);
        SearchActivity search = next(main);
        waitForDialog("the offer to apply");
        assertEquals("没有搜索到相关书籍，要立即申请预约吗？", dialogText(R.id.custom_dialog_hint_content_tv2));
        tapDialog(R.id.custom_dialog_confirm_btn2);
        LoginActivity login = next(search);
        assertEquals("from_search", login.getIntent().getStringExtra("to_login"));
        logIn(login, "13800000103");
        AddApplyActivity apply = next(login);
        assertEquals("search", apply.getIntent().getStringExtra("where"));
        assertEquals("yes", apply.getIntent().getStringExtra("flag"));

        // The reader 13800000103 is now logged in, so a confirmed offer skips the login and opens
        // AddApplyActivity at once.
        type(main, R.id.title_search_edt, "哈利波特");
        click(main, R.id.title_search_btn);
        SearchActivity again = next(main);
        waitForDialog("the offer to apply");
        tapDialog(R.id.custom_dialog_confirm_btn2);
        Intent direct = shadowOf(again).getNextStartedActivity();
        assertEquals(AddApplyActivity.class.getName(), direct.getComponent().getClassName());
    }

    /** HighSearchActivity sends to_login, so after the login LoginActivity goes on to the application. */
    @Test
    public void noAdvancedSearchResultAppliesAfterTheLogin() {
        MainActivity main = launch();
        click(main, R.id.tab_search);
        type(main, R.id.search_publishing_writer_edt, "没有这个作者");
        click(main, R.id.search_high_btn);
        HighSearchActivity high = next(main);
        waitFor("no result", () -> high.findViewById(R.id.msg_nothing_tv).getVisibility() == View.VISIBLE);
        waitForDialog("the offer to apply");
        // The advanced search's offer leaves out the first clause that the title search's offer
        // shows.
        assertEquals("要立即申请预约吗？", dialogText(R.id.custom_dialog_hint_content_tv2));
        tapDialog(R.id.custom_dialog_confirm_btn2);
        LoginActivity login = next(high);
        logIn(login, "13800000104");
        AddApplyActivity apply = next(login);
        assertEquals("search", apply.getIntent().getStringExtra("where"));
    }

    /** Pages of 10; a short page ends the paging and turns pulling off, so another pull adds no rows twice. */
    @Test
    public void advancedSearchPagesUntilAShortPage() {
        // Counts the books in one SB answer of up to 1000 by splitting on the quoted 书籍名称 key: n
        // occurrences give n + 1 parts, so 23 books give 24 parts and a total of 23.
        int total = api("SB", "top", "1000", "page", "1", "zuozhe", "", "chubanname", "", "chubandt", "", "minprice", "",
                "maxprice", "", "dflids", "", "xflids", "").split("\"书籍名称\"").length - 1;
        // More than 10 books are needed, or the first page would already be the short one.
        assertTrue(total > 10);
        MainActivity main = launch();
        click(main, R.id.tab_search);
        click(main, R.id.search_high_btn);
        HighSearchActivity high = next(main);
        PullToRefreshListView lv = (PullToRefreshListView) high.findViewById(R.id.msg_lv);
        ListView list = lv.getRefreshableView();
        waitFor("page 1", () -> list.getAdapter() != null);
        assertEquals(10, list.getCount());
        // The loop runs until the list turns pulling off. With 23 books, pages of 10, 10 and 3
        // take two pulls; with 20, a third pull brings an empty page, which is why pulls may reach
        // total / 10.
        for (int pulls = 0; lv.getMode() != PullToRefreshBase.Mode.DISABLED; pulls++) {
            assertTrue("more pulls than pages", pulls <= total / 10);
            int before = list.getCount();
            // a pull is taken only once the last one's refresh has ended (the app's GetDataTask)
            waitFor("the next page", () -> {
                // The poll ends once a page has been added or paging is off; otherwise it pulls
                // again.
                if (list.getCount() > before || lv.getMode() == PullToRefreshBase.Mode.DISABLED) {
                    return true;
                }
                pullUp(list);
                return false;
            });
        }
        waitFor("the last page shown", () -> list.getCount() == total);
        // As many distinct titles as total shows that no page was added twice.
        assertEquals(total, new HashSet<>(texts(list, R.id.item_high_book_name_tv)).size());
        list.setSelection(0);
        idle();
        // Jumping from the top to the last row brings the last item into view, which must give the
        // 没有更多了 toast.
        list.setSelection(total - 1);
        idle();
        assertEquals("没有更多了", toast());
    }

    // ---- helpers ----

    private static String tabText(ViewGroup tabs, int i) {
        return ((TextView) tabs.getChildAt(i)).getText().toString();
    }

    /** The result list of one tab, once its search has answered. */
    private static ListView results(SearchActivity search, int tab) {
        // FragmentPagerAdapter tags each fragment it adds with the pager id and the item id in
        // this form.
        String tag = "android:switcher:" + R.id.search_vp + ":" + tab;
        // A one-element array lets the lambda hand back the list, since a lambda can only read
        // effectively final locals.
        ListView[] list = new ListView[1];
        waitFor("the results of tab " + tab, () -> {
            Fragment f = search.getSupportFragmentManager().findFragmentByTag(tag);
            // Until the fragment is added and its view is created, keep waiting.
            if (f == null || f.getView() == null) {
                return false;
            }
            list[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.search_books_lv)).getRefreshableView();
            // A non-null adapter means this tab's search has answered.
            return list[0].getAdapter() != null;
        });
        return list[0];
    }

    private static List<String> names(ListView list) {
        return texts(list, R.id.item_search_books_name_tv);
    }

    private static boolean shows(View v, int mipmap) {
        // Drawables loaded from the same resource share a ConstantState, so this tells which icon
        // the box shows without comparing pixels.
        return v.getBackground() != null && v.getBackground().getConstantState()
                == v.getResources().getDrawable(mipmap, null).getConstantState();
    }

    private static void logIn(LoginActivity login, String phone) {
        type(login, R.id.login_tel_edt, phone);
        type(login, R.id.login_password_edt, "123456");
        click(login, R.id.login_btn);
        // Success is taken to be the login screen finishing itself.
        waitFor("login", () -> login.isFinishing());
    }

    /** The reader 4001's collected ids as the stand-in holds them. */
    private static String collected() {
        String s = api("GCOLID", "userid", "4001", "pwd", "123456");
        // The offset of 10 skips the characters of "Result":", and the value runs to the last
        // quote, so {"Result":"4101,105"} gives 4101,105.
        return s.substring(s.indexOf("\"Result\":\"") + 10, s.lastIndexOf('"'));
    }
}
