/*
 * Drives the home tab and the screens it leads to through Robolectric. The tests check that
 * backend data reaches grids, lists, sliders and web views, and that taps start the expected
 * activities with the expected extras. Each test begins with launch() and follows each screen
 * change with next(), reading started intents from the shadow of the calling activity. Loads
 * finish asynchronously, so waitFor polls a condition, usually an adapter becoming non-null,
 * before any content is asserted. The private helpers at the end count pager slides, read book
 * names, tap rows and check the intent that opens a book.
 */
package com.norvalia.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.norvalia.news.NewsDetailActivity;
import com.norvalia.news.NewsMoreActivity;
import com.norvalia.search.HighSearchActivity;
import com.norvalia.search.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** The home tab, categories, announcements, activities, partners and the 书评 tab. */
public class HomeJobsTest extends AppTest {

    // ---- main flows ----

    /** Each home request (Hdp, Hd, the three Lx grids) reaches the stand-in through the backend setting. */
    @Test
    public void homeTabShowsTheStandInsDataAndOpensBooksAndMore() {
        MainActivity main = launch();
        GridView salable = (GridView) main.findViewById(R.id.home_salable_gv);
        // Only the salable grid is awaited; as the label says, it is the last home grid, so the
        // sliders and other grids below are read after it has loaded.
        waitFor("the last home grid", () -> salable.getAdapter() != null);
        // slides() counts the pager adapter's items, so the ads slider must hold 3 entries and the
        // long slider 2.
        assertEquals(3, slides(main, R.id.home_ads_slider));
        assertEquals(2, slides(main, R.id.home_long_slider));
        ImageView cover = (ImageView) main.findViewById(R.id.home_activity_img);
        // the stand-in's picture for /upload/hd/201.jpg is 90x120; the app's loading image is 64x64
        waitFor("the activity cover", () -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 90);
        assertEquals(Arrays.asList("红楼梦", "围城"), names(main.findViewById(R.id.home_classical_gv)));
        assertEquals(Arrays.asList("平凡的世界", "活着"), names(main.findViewById(R.id.home_recommend_gv)));
        assertEquals(Arrays.asList("平凡的世界", "活着"), names(salable));

        GridView classical = (GridView) main.findViewById(R.id.home_classical_gv);
        // Position 1 of the classical grid is 围城, the second name asserted above, and it must open
        // book 104.
        tapRow(classical, 1);
        assertOpensBook(main, "104");

        click(main, R.id.home_classical_more_btn);
        HomeMoreActivity more = next(main);
        assertEquals("经典书籍", text(more, R.id.title_name));
        // home_more_gr is the pull-to-refresh wrapper; the GridView that owns the adapter is its
        // refreshable view.
        GridView grid = ((PullToRefreshBase<GridView>) more.findViewById(R.id.home_more_gr)).getRefreshableView();
        waitFor("the first page", () -> grid.getAdapter() != null);
        // The first page holds 10 rows, so position 9 is its last row, and it maps to book 4105.
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals("红楼梦", names(grid).get(0));
        tapRow(grid, 9);
        assertOpensBook(more, "4105");
    }

    @Test
    public void aFailedHomeSectionIsToldAndTheOthersStillLoad() {
        // While the Hdp request fails, the test expects the 请求失败 toast and still expects the
        // classical grid to fill, so one failed section must not stop the others.
        serverFails("Hdp", () -> {
            MainActivity main = launch();
            GridView salable = (GridView) main.findViewById(R.id.home_salable_gv);
            waitFor("the last home grid", () -> salable.getAdapter() != null);
            assertEquals("请求失败", toast());
            assertEquals(Arrays.asList("红楼梦", "围城"), names(main.findViewById(R.id.home_classical_gv)));
        });
    }

    @Test
    public void categoriesListParentsWithChildrenAndAChildOpensItsSearch() {
        MainActivity main = launch();
        click(main, R.id.title_menu_btn);
        HomeClassfiyActivity classes = next(main);
        assertEquals("图书分类", text(classes, R.id.title_name));
        GridView parents = (GridView) classes.findViewById(R.id.p_classfiy_grid);
        waitFor("the categories", () -> parents.getAdapter() != null);
        assertEquals(4, parents.getAdapter().getCount());
        // The row is built with getView rather than taken from the laid-out grid, so its nested
        // child grid can be read directly.
        View literature = parents.getAdapter().getView(0, null, parents);
        assertEquals("文学", ((TextView) literature.findViewById(R.id.pclassfiy_name_txt)).getText().toString());
        GridView children = (GridView) literature.findViewById(R.id.c_classfiy_gird);
        assertEquals(3, children.getAdapter().getCount());

        // With a null view and id 0, this is the first child of 文学, which must open
        // HighSearchActivity with the category shown in quotes.
        children.performItemClick(null, 0, 0); // 小说
        HighSearchActivity search = next(classes);
        assertEquals("\"小说\"", text(search, R.id.high_search_classify_tv));
        ListView list = listOf(search, R.id.msg_lv);
        waitFor("the 小说 books", () -> list.getAdapter() != null);
        List<String> found = texts(list, R.id.item_high_book_name_tv);
        // Result order is not fixed, so the titles are checked as a set: all four 小说 books present
        // and the two non-小说 titles absent.
        assertTrue(found.toString(), found.containsAll(Arrays.asList("红楼梦", "平凡的世界", "活着", "围城")));
        assertTrue(found.toString(), !found.contains("朝花夕拾") && !found.contains("万历十五年"));
    }

    @Test
    public void announcementsListAndOpenTheirText() {
        MainActivity main = launch();
        click(main, R.id.home_announcement_btn);
        AnnouncementActivity notices = next(main);
        assertEquals("公告", text(notices, R.id.title_name));
        ListView list = listOf(notices, R.id.msg_lv);
        waitFor("the announcements", () -> list.getAdapter() != null);
        assertEquals(Arrays.asList("清明节放假及送书安排", "新书上架：三月新到图书", "会员借阅规则调整"),
                texts(list, R.id.item_news_title_tv));

        tapRow(list, 1);
        NewsDetailActivity detail = next(notices);
        assertEquals("新书上架：三月新到图书", text(detail, R.id.news_detail_title_tv));
        // Announcements hide the follow control, while reviews later show it as a CheckBox.
        assertEquals(View.GONE, detail.findViewById(R.id.news_detail_focus_tv).getVisibility());
        waitFor("the announcement body", () -> text(detail, R.id.news_detail_content_tv).contains("本月新到图书120册"));
    }

    @Test
    public void activitiesListAndOpenTheirPageWithItsPictures() {
        MainActivity main = launch();
        click(main, R.id.home_activities_btn);
        ActivitiesActivity acts = next(main);
        ListView list = listOf(acts, R.id.msg_lv);
        waitFor("the activities", () -> list.getAdapter() != null);
        assertEquals(Arrays.asList("春季读书分享会", "亲子绘本共读", "旧书交换集市"),
                texts(list, R.id.item_activities_title_tv));

        tapRow(list, 0);
        ActivitiesDetailActivity detail = next(acts);
        assertEquals("春季读书分享会", text(detail, R.id.act_detail_title_tv));
        assertEquals("2025-04-12~2025-04-13", text(detail, R.id.act_detail_date_tv));
        TextView body = (TextView) detail.findViewById(R.id.act_detail_content_tv);
        waitFor("the activity body", () -> body.getText().toString().contains("邀请书友带上最爱的一本书"));
        // The body is a Spanned whose picture is an ImageSpan; exactly one is expected.
        ImageSpan[] pictures = ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class);
        assertEquals(1, pictures.length);
        // The picture counts as loaded only once its drawable reports a non-zero width.
        waitFor("its picture", () -> pictures[0].getDrawable().getBounds().width() > 0);
    }

    @Test
    public void partnersPageIsTheStandInsMerchantList() {
        MainActivity main = launch();
        click(main, R.id.home_alliance_btn);
        AllianceActivity alliance = next(main);
        assertEquals("联盟商家", text(alliance, R.id.title_name));
        // The partners page is a WebView, so the test reads the URL it last loaded and then
        // fetches that URL itself to check the merchant names.
        String url = shadowOf((WebView) alliance.findViewById(R.id.alliance_webview)).getLastLoadedUrl();
        assertEquals(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=LMSH", url);
        String page = new String(fetch(url, null), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("书香咖啡馆") && page.contains("童趣绘本馆"));
    }

    @Test
    public void reviewsTabShowsThreeSectionsAndOpensAReviewAndItsSection() {
        MainActivity main = launch();
        click(main, R.id.tab_books);
        ListView friend = (ListView) main.findViewById(R.id.book_friend_lv);
        ListView original = (ListView) main.findViewById(R.id.book_original_lv);
        ListView enjoy = (ListView) main.findViewById(R.id.book_enjoy_lv);
        // All three review sections load separately, so the test waits for every adapter before
        // reading any of them.
        waitFor("the three sections", () -> friend.getAdapter() != null && original.getAdapter() != null
                && enjoy.getAdapter() != null);
        assertEquals(Arrays.asList("《平凡的世界》：平凡中的不平凡", "重读《围城》", "《三体》里的宇宙社会学",
                "读《边城》：美丽总是愁人的"), texts(friend, R.id.item_news_title_tv));
        assertEquals("在图书馆度过的夏天", texts(original, R.id.item_news_title_tv).get(0));
        assertEquals("三月书单：春日里的好书", texts(enjoy, R.id.item_news_title_tv).get(0));
        // Only the first titles of these two sections are compared, so their sizes are pinned here
        // instead.
        assertEquals(4, original.getAdapter().getCount());
        assertEquals(4, enjoy.getAdapter().getCount());

        tapRow(original, 1);
        NewsDetailActivity detail = next(main);
        assertEquals("慢读的幸福", text(detail, R.id.news_detail_title_tv));
        assertEquals("阿原", text(detail, R.id.news_detail_writer_tv));
        waitFor("the review body", () -> text(detail, R.id.news_detail_content_tv).contains("每天睡前读十页"));
        // Following a review without a login must only show the 请先登录 toast.
        click(detail, R.id.news_detail_focus_tv);
        assertEquals("请先登录", toast());

        click(main, R.id.book_enjoy_more_btn);
        NewsMoreActivity more = next(main);
        ListView all = listOf(more, R.id.search_books_lv);
        waitFor("the 悦读分享 list", () -> all.getAdapter() != null);
        assertEquals(4, all.getAdapter().getCount());
        // Row 3 is the fourth and last item; its "check more" view starts the detail activity
        // itself, so the intent, not a tap on the row, is checked.
        View row = all.getAdapter().getView(3, null, all);
        assertEquals("通勤路上的听书清单", ((TextView) row.findViewById(R.id.item_news_more_title_tv)).getText().toString());
        row.findViewById(R.id.item_news_check_more_tv).performClick();
        Intent open = shadowOf(more).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("34", open.getStringExtra("news_id"));
        // from_where book_fragment is the extra that tags a detail opened from the reviews tab.
        assertEquals("book_fragment", open.getStringExtra("from_where"));
    }

    // ---- rules ----

    /** A full page of 10 lets a pull load the next one; a short or empty page (an empty answer read as no rows) ends it. */
    @Test
    public void morePagesGrowUntilAShortOrEmptyPage() {
        MainActivity main = launch();
        // With 11 books and pages of 10, page 1 is full and allows a pull, and page 2 brings 1
        // row, short of 10, which must disable pulling.
        click(main, R.id.home_classical_more_btn); // 11 books in lx 21
        HomeMoreActivity classics = next(main);
        PullToRefreshAdapterViewBase<GridView> grid = (PullToRefreshAdapterViewBase<GridView>) classics.findViewById(R.id.home_more_gr);
        GridView books = grid.getRefreshableView();
        waitFor("page 1", () -> count(books) == 10);
        pullUp(books);
        waitFor("page 2 shown", () -> count(books) == 11);
        assertEquals("a short page ends the pulling", PullToRefreshBase.Mode.DISABLED, grid.getMode());
        // Scrolling to the last row, index 10, is what shows the end notice.
        books.setSelection(10);
        idle();
        assertEquals("啥啥都没有了", toast());
        assertEquals(PullToRefreshBase.Mode.DISABLED, grid.getMode());

        // With exactly 10 books page 1 is full, so pulling stays on; page 2 comes back empty and
        // must add no rows.
        click(main, R.id.home_salable_more_btn); // exactly 10 books in lx 23
        HomeMoreActivity salable = next(main);
        GridView salableBooks = ((PullToRefreshAdapterViewBase<GridView>) salable.findViewById(R.id.home_more_gr)).getRefreshableView();
        waitFor("page 1", () -> count(salableBooks) == 10);
        // Clears the classics toast so the loop below cannot match the earlier end notice.
        ShadowToast.reset();
        pullUp(salableBooks);
        // the empty page only turns on the end notice: scroll down and back until it shows
        waitFor("the end of the list after the empty page 2", () -> {
            // Moving to row 0 and then to row 9, the last row, makes the list reach its end again,
            // which is when the notice appears.
            salableBooks.setSelection(0);
            idle();
            salableBooks.setSelection(9);
            idle();
            return "啥啥都没有了".equals(toast());
        });
        assertEquals(10, count(salableBooks));
    }

    @Test
    public void borrowAndReturnButtonsNeedALogin() {
        MainActivity main = launch();
        click(main, R.id.home_borrow_btn);
        assertEquals("请先登录", toast());
        click(main, R.id.home_return_btn);
        assertEquals("请先登录", toast());
        // Neither button may start anything before login; getNextStartedActivity returns null when
        // nothing was started.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        login(main, "13800000105", "123456");
        // The login leaves the home tab, so it is selected again before its buttons are pressed.
        click(main, R.id.tab_home);
        click(main, R.id.home_borrow_btn);
        assertOpensOrders(main, "mine_fragment");
        click(main, R.id.home_return_btn);
        // Borrow and return open the same SearchActivity, told apart only by from_where.
        assertOpensOrders(main, "mine_fragment_return");
    }

    private static void assertOpensOrders(Activity from, String mode) {
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mode, intent.getStringExtra("from_where"));
    }

    @Test
    public void aLoggedInReaderFollowsAndUnfollowsAReview() {
        MainActivity main = launch("13800000102", "123456");
        click(main, R.id.tab_books);
        ListView friend = (ListView) main.findViewById(R.id.book_friend_lv);
        waitFor("the 评书论道 section", () -> friend.getAdapter() != null);
        // Row 2 is the third review, which the follow list below must then contain as id 13.
        tapRow(friend, 2);
        NewsDetailActivity detail = next(main);
        CheckBox follow = (CheckBox) detail.findViewById(R.id.news_detail_focus_tv);
        assertEquals("我要关注", follow.getText().toString());
        follow.performClick();
        waitFor("followed", () -> follow.getText().toString().equals("已关注"));
        // GGZIDS returns the user's followed review ids, so the follow is checked on the server as
        // well as in the UI.
        assertTrue(api("GGZIDS", "userid", "4002", "pwd", "123456").contains("\"13\""));

        tapRow(friend, 2);
        NewsDetailActivity again = next(main);
        CheckBox followAgain = (CheckBox) again.findViewById(R.id.news_detail_focus_tv);
        // Opening the same review again must show it as followed, proving the state comes back
        // from the server.
        waitFor("shown as followed", () -> followAgain.getText().toString().equals("已关注"));
        followAgain.performClick();
        waitFor("unfollowed", () -> followAgain.getText().toString().equals("我要关注"));
        // After unfollowing, the ds array is empty, since this user followed nothing else.
        assertTrue(api("GGZIDS", "userid", "4002", "pwd", "123456").contains("\"ds\":[]"));
    }

    // ---- helpers ----

    private static int slides(Activity a, int id) {
        // The slider id names a container whose first child is the ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(id)).getChildAt(0);
        return pager.getAdapter().getCount();
    }

    private static List<String> names(View grid) {
        // Reads the book-name text of each grid item in adapter order.
        return texts((AdapterView<?>) grid, R.id.item_home_book_name_tv);
    }

    private static void tapRow(AdapterView<?> list, int position) {
        // The row view is null and the id equals the position; idle() then lets the click's posted
        // work run so the started activity is recorded.
        list.performItemClick(null, position, position);
        idle();
    }

    private static void assertOpensBook(Activity from, String bookId) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checked first so that a missing start fails here instead of as a null dereference on the
        // next line.
        assertNotNull(intent);
        assertEquals(EbookDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(bookId, intent.getStringExtra("book_id"));
    }
}
