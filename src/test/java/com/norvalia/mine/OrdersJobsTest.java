/*
 * Drives the borrow-order, return-order, study, book-return and logistics screens through the real
 * UI and then checks the result both on screen and through direct `api` calls to the server. Each
 * test logs in as its own seed reader, taps its way to a screen and waits for lists to fill before
 * reading rows. Lists that live inside the order pager are reached through `tab`, which finds the
 * `BorrowOrderFragment` for a pager position and unwraps its pull-to-refresh list. Results that a
 * screen would hand back to its caller are passed in by hand through `receiveResult`.
 */
package com.norvalia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norvalia.ebook.AppTest;
import com.norvalia.ebook.EbookDetailActivity;
import com.norvalia.ebook.MainActivity;
import com.norvalia.ebook.R;
import com.norvalia.ebook.ReturnBookActivity;
import com.norvalia.search.SearchActivity;

import com.norvalia.tools.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Borrow and return orders, the study, returning books, logistics. */
public class OrdersJobsTest extends AppTest {

    /** The home tab's borrow button opens the borrow orders; cancel two, confirm receipt of another. */
    @Test
    public void borrowOrdersCancelAndConfirmReceipt() {
        // Reader 301 has two orders to cancel and two orders on the receive tab, one waiting for
        // shipment and one ready to confirm.
        MainActivity main = launch("13800000301", "123456");
        click(main, R.id.tab_home);
        click(main, R.id.home_borrow_btn);
        SearchActivity orders = next(main);
        assertEquals("借书订单", text(orders, R.id.title_name));

        // Tab 0 holds the reader's cancellable orders and tab 1 the orders still to be received.
        ListView mine = tab(orders, 0);
        waitFor("borrow orders", () -> mine.getAdapter() != null && mine.getCount() == 2);
        assertEquals("JS7011", rowText(mine, 0, R.id.item_order_name_tv));
        // 43200000 ms is noon of the epoch day, so the order date renders as 1970.01.01.
        assertEquals("1970.01.01", DateUtil.orderTime("/Date(43200000)/")); // the rows' date form, with no offset
        assertEquals("取消订单", rowText(mine, 0, R.id.item_order_btn));
        // The two row views are taken before any click, so the second click still reaches the
        // second order even if the first cancellation makes the adapter reload.
        for (View order : new View[] {row(mine, 0), row(mine, 1)}) { // both before the app reads the first answer
            order.findViewById(R.id.item_order_btn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_confirm_btn2).performClick();
            answersWait();
        }
        waitFor("cancel", () -> mine.getAdapter().getCount() == 0);
        assertEquals("操作成功", toast());
        // The prefix JS701 covers both cancelled order numbers, so this checks that neither is
        // still listed as order type 1 on the server.
        assertFalse(api("zyorder", "ordertype", "1", "userid", "301", "pwd", "123456").contains("JS701"));

        ListView receive = tab(orders, 1);
        waitFor("orders to receive", () -> receive.getAdapter() != null && receive.getCount() == 2);
        assertEquals("等待发货", rowText(receive, 0, R.id.item_order_btn));
        assertEquals("确认收货", rowText(receive, 1, R.id.item_order_btn));
        // Binding row 0 (waiting for shipment) into the view that showed row 1 (confirm receipt)
        // checks that the rebind replaces the button's action: a click must not leave a dialog
        // showing.
        View recycled = receive.getAdapter().getView(0, row(receive, 1), receive); // as a scrolling list reuses rows
        recycled.findViewById(R.id.item_order_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Row 1 is bound back into the same view before the real confirm-receipt click.
        receive.getAdapter().getView(1, recycled, receive);
        row(receive, 1).findViewById(R.id.item_order_btn).performClick();
        tapDialog(R.id.custom_dialog_confirm_btn2);
        waitFor("receipt", () -> "收货成功".equals(toast()));
        // Only the order still waiting for shipment stays on the tab.
        assertEquals(1, receive.getAdapter().getCount());
        // After receipt the confirmed order is listed by the server as order type 4.
        assertTrue(api("zyorder", "ordertype", "4", "userid", "301", "pwd", "123456").contains("JS7014"));
    }

    /** Borrow orders, paging: five orders a page; pulling up at the end loads the sixth, then the end is told. */
    @Test
    public void borrowOrdersLoadMoreOnPullUp() {
        MainActivity main = launch("13800000302", "123456");
        click(main, R.id.mine_order_view);
        SearchActivity orders = next(main);
        ListView mine = tab(orders, 0);
        // The first page holds five orders, and reader 302 has six in all.
        waitFor("first page", () -> mine.getAdapter() != null && mine.getCount() == 5);
        serverHolds(() -> {
            pullUp(mine);
            pass(2500); // the answer comes after the 2 s refresh
        });
        waitFor("second page", () -> mine.getCount() == 6);
        // Selecting the sixth row and idling lays it out, so `rowText` can read it.
        mine.setSelection(5);
        idle();
        assertEquals("JS7026", rowText(mine, 5, R.id.item_order_name_tv));
        // After the last order has loaded, the next page comes back empty and the end-of-list
        // toast shows.
        assertEquals("没有更多订单了！", toast());
    }

    /** 我的 → return orders: 我的还书 shows states 7 and 8, 确认还书 state 6. */
    @Test
    public void returnOrdersShowTheirStates() {
        MainActivity main = launch("13800000303", "123456");
        click(main, R.id.mine_return_order_view);
        SearchActivity orders = next(main);
        assertEquals("还书订单", text(orders, R.id.title_name));
        ListView returning = tab(orders, 0);
        // The 我的还书 tab shows the two orders in states 7 and 8, each with its own button label.
        waitFor("returning", () -> returning.getAdapter() != null && returning.getCount() == 2);
        assertEquals("JS7031", rowText(returning, 0, R.id.item_order_name_tv));
        assertEquals("取书中", rowText(returning, 0, R.id.item_order_btn));
        assertEquals("还书中", rowText(returning, 1, R.id.item_order_btn));
        ListView returned = tab(orders, 1);
        waitFor("returned", () -> returned.getAdapter() != null && returned.getCount() == 1);
        assertEquals("JS7033", rowText(returned, 0, R.id.item_order_name_tv));
        assertEquals("已归还", rowText(returned, 0, R.id.item_order_btn));
    }

    /** The study lists the borrowed bags; a tap opens the book; a bag is returned at saved address 2. */
    @Test
    public void studyOpensABookAndReturnsABagAtTheSecondAddress() {
        MainActivity main = launch("13800000304", "123456");
        click(main, R.id.mine_book_city_view);
        MineBookHouseActivity study = next(main);
        // Each row of the study is one borrowed bag, and its nested list holds the bag's books.
        ListView bags = listOf(study, R.id.bookhouse_listview);
        waitFor("study", () -> bags.getAdapter() != null && bags.getCount() == 2);
        assertEquals("JS7041", rowText(bags, 0, R.id.item_order_name_tv));
        // The second bag holds two books, and its inner list shows the second one, 围城.
        assertEquals("2", rowText(bags, 1, R.id.item_order_book_num_tv));
        ListView books = (ListView) row(bags, 1).findViewById(R.id.item_order_books_lv);
        assertEquals("围城", ((TextView) books.getChildAt(1).findViewById(R.id.item_c_name_tv)).getText().toString());

        // Tapping a bag row opens the detail screen of a book in that bag, here book 109.
        bags.performItemClick(row(bags, 0), 0, 0);
        EbookDetailActivity detail = next(study);
        assertEquals("109", detail.getIntent().getStringExtra("book_id"));

        // The row's button starts `ReturnBookActivity` for that bag.
        row(bags, 0).findViewById(R.id.item_order_btn).performClick();
        ReturnBookActivity back = next(study);
        // The saved addresses load asynchronously, so the test waits until the second one has
        // text.
        waitFor("saved addresses", () -> text(back, R.id.return_addr2).length() > 0);
        assertEquals("江苏省南京市玄武区", text(back, R.id.return_addr2));
        assertEquals("中山路304号", text(back, R.id.return_addr2_det));
        // The check box on the second saved address picks it as the pickup place, and the note box
        // carries the pickup time.
        click(back, R.id.return_ben_check2);
        type(back, R.id.return_beizhu1, "周六上午在家");
        click(back, R.id.return_btn);
        waitFor("return", () -> "成功".equals(toast()));
        // A successful return moves on to a `SearchActivity`.
        assertTrue(next(back) instanceof SearchActivity);
        // On the server the returned order moves from order types 4_5 to type 7.
        assertTrue(api("zyorder", "ordertype", "7", "userid", "304", "pwd", "123456").contains("JS7041"));
        assertFalse(api("zyorder", "ordertype", "4_5", "userid", "304", "pwd", "123456").contains("JS7041"));

        // The title's menu button finishes the return screen, and its result is then delivered to
        // the study by hand so the study reloads.
        click(back, R.id.title_menu_btn);
        assertTrue(back.isFinishing());
        shadowOf(study).receiveResult(back.getIntent(), shadowOf(back).getResultCode(), null);
        idle();
        // After the reload only the bag that was not returned is left.
        assertEquals(1, bags.getCount());
        assertEquals("JS7042", rowText(bags, 0, R.id.item_order_name_tv));
    }

    /**
     * Returning a bag the other way: a reader with one saved address (the screen once read a second row and
     * crashed) ships the bag; without a tracking number the code's message shows; the area comes
     * from AddrAreaActivity's nationwide list.
     */
    @Test
    public void oneSavedAddressAndReturnByCourier() {
        MainActivity main = launch("13800000305", "123456");
        click(main, R.id.mine_book_city_view);
        MineBookHouseActivity study = next(main);
        ListView bags = listOf(study, R.id.bookhouse_listview);
        waitFor("study", () -> bags.getAdapter() != null && bags.getCount() == 1);
        row(bags, 0).findViewById(R.id.item_order_btn).performClick();
        ReturnBookActivity back = next(study);
        Spinner couriers = (Spinner) back.findViewById(R.id.return_wuliuspinner);
        waitFor("addresses and couriers", () -> text(back, R.id.return_addr1).length() > 0
                && couriers.getAdapter() != null);
        assertEquals("浙江省杭州市西湖区", text(back, R.id.return_addr1));
        // With only one saved address, the second address row stays empty instead of being read.
        assertEquals("", text(back, R.id.return_addr2));
        // The courier spinner offers five choices.
        assertEquals(5, couriers.getAdapter().getCount());

        // This picks shipping by courier and fills only the street, so the submit is refused with
        // the empty-field message.
        click(back, R.id.return_wai_check);
        type(back, R.id.return_addrnewdet, "人民路8号");
        click(back, R.id.return_btn);
        assertEquals("运单号或地址不能为空", toast());

        // Tapping the new-address area opens the area picker, and the first real entry of each of
        // its three spinners is chosen.
        click(back, R.id.return_addrnew);
        AddrAreaActivity area = next(back);
        choose((Spinner) area.findViewById(R.id.proviceSpinner), 1);
        choose((Spinner) area.findViewById(R.id.citySpinner), 1);
        choose((Spinner) area.findViewById(R.id.areaSpinner), 1);
        click(area, R.id.title_msg_btn);
        // The picker's result intent is passed back by hand, and the return screen shows the area
        // as province, city and district joined by underscores.
        shadowOf(back).receiveResult(area.getIntent(), Activity.RESULT_OK, shadowOf(area).getResultIntent());
        assertEquals("江苏省_苏州市_吴中区", text(back, R.id.return_addrnew));
        couriers.setSelection(1);
        // With the area, a courier and a tracking number set, the submit succeeds.
        type(back, R.id.return_yundanhao, "YT20250001");
        click(back, R.id.return_btn);
        waitFor("return", () -> "成功".equals(toast()));
        // On the server the shipped order is listed as order type 8.
        assertTrue(api("zyorder", "ordertype", "8", "userid", "305", "pwd", "123456").contains("JS7051"));
    }

    /** LogisticsActivity, started with the ZYWL reply of a sent order, shows its courier. */
    @Test
    public void logisticsShowsTheCourierOfASentOrder() {
        // The ZYWL reply is fetched straight from the server and passed to the screen unchanged as
        // its `logistics_info` extra.
        String reply = api("ZYWL", "userid", "306", "orderid", "7061", "otype", "1", "pwd", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogisticsActivity.class)
                .putExtra("logistics_info", reply);
        LogisticsActivity screen = Robolectric.buildActivity(LogisticsActivity.class, intent).setup().get();
        assertEquals("物流信息", text(screen, R.id.title_name));
        assertEquals("顺丰速运", text(screen, R.id.logistics_company_tv));
        assertEquals("王师傅", text(screen, R.id.logistics_courier_tv));
        assertEquals("13900001111", text(screen, R.id.logistics_tel_tv));
        // The address shown is province, city, district and street joined by underscores.
        assertEquals("浙江省_杭州市_西湖区_文三路306号", text(screen, R.id.logistics_addr_tv));
        assertEquals("SF880007061", text(screen, R.id.logistics_awb_no_tv));
    }

    // ---- helpers ----

    /** The order list of the pager tab at position. */
    private static ListView tab(SearchActivity activity, int position) {
        // The pager can create its fragments after the activity starts, so the helper waits until
        // the one for that position has a view.
        waitFor("tab " + position, () -> fragment(activity, position) != null);
        View list = fragment(activity, position).getView().findViewById(R.id.search_books_lv);
        // The layout holds a `PullToRefreshListView`, and the rows live in its inner refreshable
        // `ListView`.
        return ((PullToRefreshListView) list).getRefreshableView();
    }

    /**
     * Returns the `BorrowOrderFragment` that has a view and whose `position` argument matches the
     * requested position, or null while none does.
     */
    private static Fragment fragment(SearchActivity activity, int position) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BorrowOrderFragment && f.getView() != null
                    && f.getArguments().getInt("position") == position) {
                return f;
            }
        }
        return null;
    }
}
