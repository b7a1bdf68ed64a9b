/*
 * Robolectric tests that drive the book detail and the screens it opens (comments, bag, checkout,
 * reservation) through taps. They check both what the screens show and what the loopback server
 * returns through api(). Each test that logs in uses a different reader, so server-side bags,
 * collections and orders do not leak between tests. openBook and checkout are the shared entry
 * paths. They return only after asynchronous answers have reached the screen, so later assertions
 * see loaded data.
 */
package com.norvalia.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvalia.mine.AddApplyActivity;
import com.norvalia.mine.BagsActivity;
import com.norvalia.mine.MineAddressActivity;
import com.norvalia.mine.MyApplyForActivity;
import com.norvalia.search.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The book detail, its comments, collecting, the bag, borrowing and reserving (readers 201-209, books 601-606). */
public class BookDetailJobsTest extends AppTest {

    // ---- main flows ----

    @Test
    public void detailShowsTheBookItsCountsAndTheDefaultAddress() {
        // openBook has already waited for the book info, so price and counts are asserted at once.
        // The featured comment and address may arrive later and get their own waits.
        EbookDetailActivity d = openBook(launch("13800000201", "201201"), "边城");
        assertEquals("￥25.50", text(d, R.id.bookdetail_currentprice));
        assertTrue(text(d, R.id.bookdetail_text_content).startsWith("湘西小城茶峒"));
        assertEquals("8", text(d, R.id.bookgross_text));
        assertEquals("6", text(d, R.id.booksurplus_text));
        assertEquals("37", text(d, R.id.lendnumber_text));
        assertEquals("11", text(d, R.id.bookdetail_comment_num_tv));
        assertEquals("37", text(d, R.id.bookdetail_readed_num_tv));
        waitFor("featured comment", () -> text(d, R.id.bookdetail_user_name).equals("蒋欣然"));
        assertEquals("老船夫和黄狗都让人难忘。", text(d, R.id.bookdetail_comment_content));
        // reader 201's default is its second address (use_addr 2)
        waitFor("address", () -> text(d, R.id.bookdetail_address_text).equals("浙江省_宁波市_海曙区_中山西路66号"));

        // Each tap flips the info section between VISIBLE and GONE.
        click(d, R.id.bookdetail_bookinfo);
        assertEquals(View.VISIBLE, d.findViewById(R.id.bookinfo_layout).getVisibility());
        click(d, R.id.bookdetail_bookinfo);
        assertEquals(View.GONE, d.findViewById(R.id.bookinfo_layout).getVisibility());

        // The text image opens a WebView screen on the book's mobile page, keyed by id 601.
        // Fetching the same URL checks that the server serves that book's page.
        click(d, R.id.bookdetail_text_img);
        BookDetailWebviewActivity web = next(d);
        assertEquals(BuildConfig.SERVER + "/BookViewWithMobile.aspx?ShId=601",
                shadowOf((WebView) web.findViewById(R.id.bookdet_webview)).getLastLoadedUrl());
        assertTrue(new String(fetch(BuildConfig.SERVER + "/BookViewWithMobile.aspx?ShId=601", null), StandardCharsets.UTF_8)
                .contains("<h3>边城</h3>"));
    }

    @Test
    public void commentsListByRatingAndPullingUpLoadsTheNextPage() {
        // No login: the comment list is readable without an account.
        EbookDetailActivity d = openBook(launch(), "边城");
        click(d, R.id.bookdetail_lookup);
        SearchActivity list = next(d);
        assertEquals("评论列表", text(list, R.id.title_name));
        ViewPager pager = (ViewPager) list.findViewById(R.id.search_vp);
        // Tab titles carry the count for each rating: 7 + 3 + 1 = 11.
        String[] titles = {"全部(11)", "好评(7)", "中评(3)", "差评(1)"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        // Good over all, to two decimals: 7 / 11 = 63.64%.
        assertEquals("63.64%", text(list, R.id.comments_recommend_grade_tv));

        ListView all = comments(list, 0);
        // A page holds 10 comments, so the eleventh needs a second page.
        waitFor("first page", () -> count(all) == 10);
        assertEquals("老船夫和黄狗都让人难忘。", itemText(all, 0, R.id.item_comment_content_tv));
        // Scrolls to the end and drags up past the pull distance, which triggers loading more.
        pullUp(all);
        // page 2, the oldest comment, is added below the first page
        waitFor("second page", () -> count(all) == 11);
        // Row 0 is unchanged, which shows the new page was appended rather than substituted.
        assertEquals("老船夫和黄狗都让人难忘。", itemText(all, 0, R.id.item_comment_content_tv));
        assertEquals("读了好几遍，翠翠的等待让人心疼。", itemText(all, 10, R.id.item_comment_content_tv));

        // Jumps without animation to the fourth tab; its fragment loads its own list.
        pager.setCurrentItem(3, false);
        idle();
        ListView bad = comments(list, 3);
        waitFor("bad comments", () -> count(bad) == 1);
        assertEquals("不太喜欢这种没有结局的故事。", itemText(bad, 0, R.id.item_comment_content_tv));

        // back on 全部, its new list view starts again from page 1
        pager.setCurrentItem(0, false);
        idle();
        ListView again = comments(list, 0);
        waitFor("first page again", () -> count(again) == 10);
    }

    @Test
    public void writingACommentNeedsTextAndRatingAndIsThenCounted() {
        MainActivity main = launch("13800000202", "202202");
        EbookDetailActivity d = openBook(main, "骆驼祥子");
        // Read before commenting, so the reopened detail can be checked for before + 1.
        int before = Integer.parseInt(text(d, R.id.bookdetail_comment_num_tv));
        // The detail's private field yes holds whether this reader has commented. Waiting for "0"
        // ensures the check has answered before the tap.
        waitFor("commented check", () -> "0".equals(field(d, "yes")));
        click(d, R.id.bookdetail_comment);
        // Peeking keeps the request Intent for receiveResult below, because next() pops it.
        Intent asked = shadowOf(d).peekNextStartedActivityForResult().intent;
        CommentActivity c = next(d);
        assertEquals("骆驼祥子", text(c, R.id.comment_bookname));
        // Empty text is reported before a missing rating.
        click(c, R.id.submit_comment);
        assertEquals("评论不能为空", toast());
        type(c, R.id.comment_content, "祥子的命运让人唏嘘。");
        click(c, R.id.submit_comment);
        assertEquals("请选择评级", toast());
        ((RatingBar) c.findViewById(R.id.comment_ratbar)).setRating(4);
        // Setting four stars updates the label at once, before submitting.
        assertEquals("4分 很喜欢", text(c, R.id.comment_like));
        click(c, R.id.submit_comment);
        waitFor("comment saved", c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // Robolectric does not route the result by itself, so it is handed to the detail here.
        shadowOf(d).receiveResult(asked, Activity.RESULT_OK, shadowOf(c).getResultIntent());

        // A fresh detail reloads from the server, so the count and featured comment include the
        // new comment.
        EbookDetailActivity again = openBook(main, "骆驼祥子");
        assertEquals(String.valueOf(before + 1), text(again, R.id.bookdetail_comment_num_tv));
        waitFor("featured comment", () -> text(again, R.id.bookdetail_comment_content).equals("祥子的命运让人唏嘘。"));
        waitFor("commented check", () -> "1".equals(field(again, "yes")));
        click(again, R.id.bookdetail_comment);
        // A second comment is refused with a toast, and no screen opens.
        assertEquals("已经评论过了", toast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theHeartCollectsAndUncollects() {
        MainActivity main = launch("13800000203", "203203");
        // Collects a book for this reader straight through the API. The next check shows another
        // book's heart stays empty, so the match must be on the whole id, not a substring.
        api("SCOL", "userid", "203", "pwd", "203203", "ShID", "4101"); // 呐喊: its id holds 红楼梦's 101
        EbookDetailActivity other = openBook(main, "红楼梦");
        // Nothing visible changes here, so the looper simply runs long enough for the collected
        // check to answer.
        pass(1000);
        // shixinshape is the filled-heart background; any other background means not collected.
        assertNotEquals(R.mipmap.shixinshape, background(other, R.id.bookdetail_shape_img));
        EbookDetailActivity d = openBook(main, "呼兰河传");
        // No one has collected this book yet, so the count starts at 0.
        assertEquals("0", text(d, R.id.bookdetail_collected_num_tv));
        click(d, R.id.bookdetail_shape_img);
        waitFor("collected", () -> "收藏成功".equals(toast()));
        // Asks the server for the reader's collected ids, proving the tap reached the backend and
        // not just the toast.
        assertTrue(collected("203", "203203").contains("603"));
        click(d, R.id.bookdetail_shape_img);
        waitFor("uncollected", () -> "取消成功".equals(toast()));
        assertFalse(collected("203", "203203").contains("603"));
        // A third tap collects again, leaving the book collected for the reopen check.
        click(d, R.id.bookdetail_shape_img);
        waitFor("collected again", () -> collected("203", "203203").contains("603"));

        EbookDetailActivity again = openBook(main, "呼兰河传");
        // The reopened detail shows the server's new count and the filled heart.
        assertEquals("1", text(again, R.id.bookdetail_collected_num_tv));
        waitFor("filled heart", () -> background(again, R.id.bookdetail_shape_img) == R.mipmap.shixinshape);
    }

    @Test
    public void theBagAddsChecksDeletesAndClears() {
        EbookDetailActivity d = openBook(launch("13800000204", "204204"), "边城");
        // The label changes only once the server has accepted the book.
        click(d, R.id.bookdetail_package);
        waitFor("added", () -> text(d, R.id.bookdetail_package_t).equals("已放入书包"));
        assertTrue(api("getPackage", "userid", "204", "pwd", "204204").contains("\"SID\":\"601\""));
        click(d, R.id.bookdetail_package);
        // A second add gets a toast instead of a duplicate entry.
        waitFor("added twice", () -> "已经加入书包了".equals(toast()));

        // with the book in the bag, "borrow" opens the bag too
        click(d, R.id.bookdetail_promptly);
        assertTrue(next(d) instanceof BagsActivity);
        // Unlike a first borrow, which adds the book and closes the detail, this path leaves the
        // detail open.
        assertFalse(d.isFinishing());
        click(d, R.id.bookdetail_mypackage);
        BagsActivity bag = next(d);
        assertEquals("我的书包", text(bag, R.id.title_name));
        ListView lv = (ListView) bag.findViewById(R.id.bag_lv);
        // Four rows: the reader's bag already held three besides this book. The wait also needs
        // row views laid out, so their checkboxes can be tapped.
        waitFor("bag", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4 && lv.getChildCount() > 0);
        lv.getChildAt(0).findViewById(R.id.item_bag_cb).performClick();
        // One checked row gives 1; the select-all box then checks all 4.
        assertEquals("1", text(bag, R.id.bag_checekd_num_tv));
        click(bag, R.id.bag_cb);
        assertEquals("4", text(bag, R.id.bag_checekd_num_tv));

        for (View book : new View[] {lv.getChildAt(0), lv.getChildAt(1)}) { // both before the app reads the first answer
            book.findViewById(R.id.item_bag_delete_tv).performClick();
            // Confirms in the latest dialog, which is the one this delete just opened.
            ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_confirm_btn2).performClick();
            // Sleeping instead of idling leaves the first answer queued on the main looper while
            // the second delete goes out.
            answersWait();
        }
        // After both answers 2 of 4 rows remain, and the checked count falls from 4 to 2.
        waitFor("deleted", () -> lv.getAdapter().getCount() == 2);
        assertEquals("删除成功！", toast());
        assertEquals("2", text(bag, R.id.bag_checekd_num_tv));
        assertFalse(texts(lv, R.id.item_bag_book_name_tv).contains("呼兰河传"));
        String left = api("getPackage", "userid", "204", "pwd", "204204");
        // The server no longer holds either deleted book.
        assertFalse(left.contains("\"SID\":\"602\"") || left.contains("\"SID\":\"603\""));

        // Clearing also needs confirming in the dialog.
        click(bag, R.id.bag_clear_tv);
        tapDialog(R.id.custom_dialog_confirm_btn2);
        waitFor("cleared", () -> "清空成功".equals(toast()));
        assertEquals(0, lv.getAdapter().getCount());
        // An empty bag is exactly this JSON.
        assertEquals("{\"ds\":[]}", api("getPackage", "userid", "204", "pwd", "204204"));
        // the checks of the cleared books are gone: borrowing asks for a book instead of failing
        click(bag, R.id.bag_borrow_tv);
        assertEquals("请至少选择一本书籍！", dialogText(R.id.custom_dialog_hint_content_tv));
        assertNull(shadowOf(bag).getNextStartedActivity());
    }

    @Test
    public void borrowingTheCheckedBookPlacesAnOrder() {
        EbookDetailActivity d = openBook(launch("13800000205", "205205"), "倾城之恋");
        // The book is not in the bag yet, so borrow adds it, finishes the detail and opens the
        // bag.
        click(d, R.id.bookdetail_promptly);
        waitFor("into the bag", d::isFinishing);
        BagsActivity bag = next(d);
        ListView lv = (ListView) bag.findViewById(R.id.bag_lv);
        // Row 1 is checked. The final asserts show it is the book that gets borrowed, while row 0
        // stays in the bag.
        waitFor("bag", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2 && lv.getChildCount() > 1);
        lv.getChildAt(1).findViewById(R.id.item_bag_cb).performClick();
        click(bag, R.id.bag_borrow_tv);

        // The checkout is pre-filled with the reader's contact, today's date as start, and the
        // single checked book.
        PromptlyBookActivity p = next(bag);
        assertEquals("冯晓雯", text(p, R.id.linkman_text));
        assertEquals("13800000205", text(p, R.id.telephone_text));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(p, R.id.start_time_text));
        assertEquals(1, ((ListView) p.findViewById(R.id.probook_lv)).getAdapter().getCount());
        waitFor("default address", () -> text(p, R.id.promptly_address).equals("浙江省_杭州市_滨江区_江南大道300号"));
        // The delivery price follows the selected address, so it is checked again after the
        // address changes below.
        waitFor("its delivery price", () -> text(p, R.id.promplty_freight).equals("￥6"));

        // The day is chosen on a screen that returns a result, which is handed back by hand.
        click(p, R.id.promptly_time);
        Intent dayAsked = shadowOf(p).peekNextStartedActivityForResult().intent;
        RuntimeActivity day = next(p);
        click(day, R.id.zhouri_layout);
        assertTrue(day.isFinishing());
        shadowOf(p).receiveResult(dayAsked, shadowOf(day).getResultCode(), shadowOf(day).getResultIntent());
        assertEquals("周日", text(p, R.id.time));

        click(p, R.id.linkmaninfo_layout);
        Intent addrAsked = shadowOf(p).peekNextStartedActivityForResult().intent;
        MineAddressActivity addr = next(p);
        ListView al = (ListView) addr.findViewById(R.id.mine_addrlistview);
        waitFor("addresses", () -> al.getAdapter() != null && al.getAdapter().getCount() == 2);
        // performItemClick on row 1 picks the second address, and the address screen finishes with
        // it as its result.
        al.performItemClick(al.getAdapter().getView(1, null, al), 1, 1);
        assertTrue(addr.isFinishing());
        shadowOf(p).receiveResult(addrAsked, shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
        assertEquals("江苏省_南京市_玄武区_中山路8号", text(p, R.id.promptly_address));
        waitFor("the other delivery price", () -> text(p, R.id.promplty_freight).equals("￥10"));

        click(p, R.id.promptly_submit);
        waitFor("borrowed", p::isFinishing);
        assertEquals("借书成功", toast());
        // After borrowing, the app opens the order list through SearchActivity with from_where set
        // to mine_fragment.
        Intent orders = shadowOf(p).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("mine_fragment", orders.getStringExtra("from_where"));
        // The server's order list shows this book with a UnitPrice of 10.
        String order = api("zyorder", "userid", "205", "pwd", "205205", "ordertype", "1");
        assertTrue(order, order.contains("倾城之恋") && order.contains("\"UnitPrice\":\"10\""));
        // a silver reader (type 9) borrows for 45 days
        long ks = Long.parseLong(order.replaceAll(".*\"KsDate\":\"/Date\\((\\d+).*", "$1"));
        long js = Long.parseLong(order.replaceAll(".*\"JsDate\":\"/Date\\((\\d+).*", "$1"));
        // The L keeps the product in long: 45 * 86,400,000 = 3,888,000,000 ms, which is above the
        // int limit of 2,147,483,647.
        assertEquals(45L * 24 * 3600 * 1000, js - ks);
        String left = api("getPackage", "userid", "205", "pwd", "205205");
        // Only the borrowed book leaves the bag.
        assertTrue(left.contains("\"SID\":\"604\"") && !left.contains("\"SID\":\"605\""));
        // The book's in-library remaining count on the server now reads 3.
        assertTrue(api("getBookInfo", "bookid", "605").contains("\"馆内剩余\":\"3\""));
    }

    @Test
    public void aBookWithNoneLeftIsReserved() {
        EbookDetailActivity d = openBook(launch("13800000209", "209209"), "额尔古纳河右岸");
        // No copies are left, so the detail offers a reservation and the bag label says so.
        assertEquals("申请预约", text(d, R.id.bookdetail_p));
        assertEquals("借光了", text(d, R.id.bookdetail_package_t));
        click(d, R.id.bookdetail_promptly);
        // The tap finishes the detail at once and opens the application form, filled from the
        // book's data.
        assertTrue(d.isFinishing());
        AddApplyActivity apply = next(d);
        assertEquals("9787511500663", text(apply, R.id.apply_isbn_edt));
        assertEquals("额尔古纳河右岸", text(apply, R.id.apply_name_edt));
        assertEquals("人民日报出版社", text(apply, R.id.apply_publish_edt));
        assertEquals("迟子建", text(apply, R.id.apply_writer_edt));
        // Emptying one field shows that every field is required.
        type(apply, R.id.apply_isbn_edt, "");
        tap(apply, "提交申请");
        assertEquals("请将内容填写完整", toast());
        type(apply, R.id.apply_isbn_edt, "9787511500663");
        tap(apply, "提交申请");
        waitFor("applied", apply::isFinishing);
        assertEquals("操作成功", toast());
        assertEquals(MyApplyForActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
        // The reservation appears in the reader's application list on the server.
        assertTrue(api("SQJY", "userid", "209", "pwd", "209209").contains("\"BookName\":\"额尔古纳河右岸\""));
    }

    // ---- rules and edge cases ----

    @Test
    public void loggedOutTheDetailAsksToLogIn() {
        EbookDetailActivity d = openBook(launch(), "子夜");
        // Each pair is a view id name and the toast that button must show when logged out; the
        // wording differs by button.
        String[][] taps = {{"bookdetail_promptly", "请先登录"}, {"bookdetail_comment", "还没登录"},
                {"bookdetail_package", "要先登录"}, {"bookdetail_mypackage", "要先登录"}, {"bookdetail_shape", "要先登录"}};
        for (String[] tap : taps) {
            // getIdentifier turns the name into its R.id at run time, and the name also serves as
            // the assertion message.
            click(d, d.getResources().getIdentifier(tap[0], "id", d.getPackageName()));
            assertEquals(tap[0], tap[1], toast());
        }
        // No tap opened a screen, and no address is loaded without a login.
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals("", text(d, R.id.bookdetail_address_text));
    }

    @Test
    public void aRefusedBorrowingShowsTheServersText() {
        // checkout checks every book in this reader's bag, including one the server reports as
        // out.
        PromptlyBookActivity p = checkout(openBook(launch("13800000206", "206206"), "边城"));
        waitFor("delivery price", () -> text(p, R.id.promplty_freight).equals("￥12"));
        click(p, R.id.promptly_submit);
        waitForDialog("refused");
        // The dialog shows the server's refusal text unchanged.
        assertEquals("《额尔古纳河右岸》已经借光了，请从书包中移除", dialogText(R.id.custom_dialog_hint_content_tv));
        tapDialog(R.id.custom_dialog_confirm_btn);
        // Dismissing leaves the checkout open, with the order not placed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(p.isFinishing());
    }

    @Test
    public void aReaderWithOneAddressGetsItOnTheDetailAndTheCheckout() {
        // the one address is in the second slot, which is the default
        EbookDetailActivity d = openBook(launch("13800000208", "208208"), "边城");
        waitFor("the one address", () -> text(d, R.id.bookdetail_address_text).equals("浙江省_宁波市_鄞州区_天童南路500号"));
        // This reader's bag already holds the book, so checkout has something to borrow.
        waitFor("in the bag", () -> text(d, R.id.bookdetail_package_t).equals("已放入书包"));
        PromptlyBookActivity one = checkout(d);
        waitFor("the one address", () -> text(one, R.id.promptly_address).equals("浙江省_宁波市_鄞州区_天童南路500号"));
        // Another price for another address, again following the selected address.
        waitFor("its delivery price", () -> text(one, R.id.promplty_freight).equals("￥8"));
    }

    @Test
    public void aReaderWithNoAddressIsAskedForOneAtTheCheckout() {
        EbookDetailActivity d = openBook(launch("13800000207", "207207"), "边城");
        PromptlyBookActivity none = checkout(d);
        // With no address, the detail's address line stays empty.
        assertEquals("", text(d, R.id.bookdetail_address_text));
        click(none, R.id.promptly_submit);
        // Submit is blocked with a toast, and the screen stays open.
        assertEquals("请编辑收货地址和联系人信息", toast());
        assertEquals("", text(none, R.id.promptly_address));
        assertFalse(none.isFinishing());
    }

    @Test
    public void bookTabsScreenOutlivesARecreationAndAnUnknownBook() {
        // nothing in the app opens this screen yet; it reads the book id the detail stores
        RuntimeEnvironment.getApplication().getSharedPreferences("bookid", 0).edit().putString("book_id", "999").commit();
        // setup runs create, start and resume, so the screen is shown before the tap.
        ActivityController<ImgtextDetailActivity> screen = Robolectric.buildActivity(ImgtextDetailActivity.class).setup();
        click(screen.get(), R.id.detail_layout2);
        pass(500); // the stand-in has no book 999
        // recreate destroys and rebuilds the activity as a configuration change does.
        screen.recreate();
        click(screen.get(), R.id.detail_layout2);
        List<Fragment> shown = screen.get().getSupportFragmentManager().getFragments();
        // The rebuilt screen must hold exactly two fragments; the != requires one hidden and one
        // shown.
        assertEquals(2, shown.size());
        assertTrue(shown.get(0).isHidden() != shown.get(1).isHidden());
    }

    // ---- helpers ----

    /** Searches a title from the main title bar and opens the first result's detail. */
    static EbookDetailActivity openBook(MainActivity main, String title) {
        type(main, R.id.title_search_edt, title);
        click(main, R.id.title_search_btn);
        Activity search = next(main);
        ListView lv = listOf(search, R.id.search_books_lv);
        waitFor("search results", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        // Passing the adapter's row view fires the list's item listener as a tap on row 0 would.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        EbookDetailActivity detail = next(search);
        // Three signs that loading is done: the title, the comment-list listener, and equal read
        // and lend counts. Callers can then assert at once.
        waitFor("book info", () -> text(detail, R.id.bookdetail_text_title).equals(title)
                && detail.findViewById(R.id.bookdetail_lookup).hasOnClickListeners()
                && text(detail, R.id.bookdetail_readed_num_tv).equals(text(detail, R.id.lendnumber_text)));
        return detail;
    }

    /** From a detail's "my bag": checks every book and opens the checkout. */
    static PromptlyBookActivity checkout(EbookDetailActivity d) {
        // The detail's private adderssList becomes non-null once its address request has answered;
        // the test waits for that before leaving.
        waitFor("address asked", () -> field(d, "adderssList") != null);
        click(d, R.id.bookdetail_mypackage);
        BagsActivity bag = next(d);
        ListView lv = (ListView) bag.findViewById(R.id.bag_lv);
        waitFor("bag", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        // The select-all box checks every book before borrowing.
        click(bag, R.id.bag_cb);
        click(bag, R.id.bag_borrow_tv);
        PromptlyBookActivity p = next(bag);
        // Same wait on the checkout, so callers see its address data.
        waitFor("addresses asked", () -> field(p, "adderssList") != null);
        return p;
    }

    static ListView comments(FragmentActivity list, int tab) {
        // FragmentPagerAdapter tags each page's fragment "android:switcher:" + pager id + ":" +
        // position, so this finds the fragment for one tab.
        return ((PullToRefreshListView) list.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.search_vp + ":" + tab).getView()
                .findViewById(R.id.search_books_lv)).getRefreshableView();
    }

    static int background(Activity a, int id) {
        // Robolectric records the resource id a drawable was created from, which identifies the
        // heart image.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static String collected(String user, String pwd) {
        // The reader's collection as the server returns it; callers check it by substring for a
        // book id.
        return api("GCOLID", "userid", user, "pwd", pwd);
    }

    static Object field(Object o, String name) {
        try {
            // getDeclaredField searches only the object's own class, so the field must be declared
            // on the activity class itself.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
