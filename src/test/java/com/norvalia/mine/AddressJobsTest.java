/*
 * Exercises the delivery-address screens against the server: listing, adding through the area
 * picker, editing, setting a default, deleting, and picking an address during checkout. Each test
 * logs in as its own reader and opens the list from the 我的 tab. It waits for a known row count
 * before acting, because the rows load asynchronously. Changes are confirmed both on screen and
 * through api calls that read the server's stored addresses or login row. pickArea drives
 * AddrAreaActivity and feeds its result back to the calling screen by hand.
 */
package com.norvalia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.norvalia.ebook.AppTest;
import com.norvalia.ebook.EbookDetailActivity;
import com.norvalia.ebook.MainActivity;
import com.norvalia.ebook.PromptlyBookActivity;
import com.norvalia.ebook.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Delivery addresses: list, add, edit, delete, default and picking one. */
public class AddressJobsTest extends AppTest {

    /** 我的 → address lists the reader's addresses. */
    @Test
    public void listShowsTheReadersAddresses() {
        MainActivity main = launch("13800000309", "123456");
        click(main, R.id.mine_addr_view);
        MineAddressActivity list = next(main);
        ListView rows = waitForRows(list, 2);
        assertEquals("收货地址", text(list, R.id.title_mine_btn));
        assertEquals("周立", rowText(rows, 0, R.id.mine_addr_name));
        assertEquals("13800000309", rowText(rows, 0, R.id.mine_addr_tel));
        assertEquals("江苏省_南京市_玄武区_中山路309号", rowText(rows, 1, R.id.mine_addr_addr));
    }

    /** A new address with its area from the server's list (ADS) shows on the list once back. */
    @Test
    public void addAddressShowsOnTheListWhenBack() {
        MainActivity main = launch("13800000306", "123456");
        click(main, R.id.mine_addr_view);
        // This test keeps the controller so it can stop the list and later restart it, as happens
        // when the add screen closes.
        ActivityController<MineAddressActivity> list = open(main);
        waitForRows(list.get(), 1);
        click(list.get(), R.id.mine_addaddr);
        // The add screen is built from the intent the list started, which gives the test its
        // controller as well.
        ActivityController<MineNewAddressActivity> screen = Robolectric.buildActivity(MineNewAddressActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        MineNewAddressActivity add = screen.get();
        // Stopping the list mimics it going into the background while the add screen is in front.
        list.pause().stop();
        pickArea(add, 0, 0, 2);
        assertEquals("浙江省_杭州市_滨江区", text(add, R.id.mine_area_text));
        type(add, R.id.addr_new_name, "周新");
        type(add, R.id.addr_new_tel, "13700000306");
        type(add, R.id.addr_new_detail, "江南大道6号");
        click(add, R.id.title_msg_btn);
        waitFor("added", () -> "新建成功".equals(toast()));
        click(add, R.id.title_menu_btn);
        assertTrue(add.isFinishing());
        screen.pause().stop().destroy();
        // Destroying the add screen must also unregister it from the EventBus.
        assertFalse(EventBus.getDefault().isRegistered(add));

        // Restarting and resuming the list reloads it, and the new address now appears as the
        // second row.
        list.restart().resume();
        ListView rows = waitForRows(list.get(), 2);
        assertEquals("周新", rowText(rows, 1, R.id.mine_addr_name));
        assertEquals("浙江省_杭州市_滨江区_江南大道6号", rowText(rows, 1, R.id.mine_addr_addr));
        assertTrue(api("GADRE", "userid", "306", "pwd", "123456").contains("\"diquid\":\"113\""));
    }

    /** A new address's checks: without a name, or without a picked area, the add fails with the code's message. */
    @Test
    public void newAddressNeedsANameAndAnArea() {
        MainActivity main = launch("13800000305", "123456");
        click(main, R.id.mine_addr_view);
        MineAddressActivity list = next(main);
        waitForRows(list, 1);
        click(list, R.id.mine_addaddr);
        MineNewAddressActivity add = next(list);
        type(add, R.id.addr_new_name, "周新");
        type(add, R.id.addr_new_tel, "13700000305");
        type(add, R.id.addr_new_detail, "人民路1号");
        click(add, R.id.title_msg_btn);
        // Without a picked area the save is refused with this toast; the nameless case below gets
        // the same one.
        waitFor("no area", () -> "会员等级还太低".equals(toast()));

        // Both failures show the same text, so the toast history is cleared so that the second
        // wait sees a new toast.
        ShadowToast.reset();
        pickArea(add, 1, 0, 0);
        assertEquals("江苏省_南京市_玄武区", text(add, R.id.mine_area_text));
        type(add, R.id.addr_new_name, "");
        click(add, R.id.title_msg_btn);
        waitFor("no name", () -> "会员等级还太低".equals(toast()));
        // Neither refused save reached the server.
        assertFalse(api("GADRE", "userid", "305", "pwd", "123456").contains("人民路1号"));
    }

    /** The edit button opens the tapped row's contact and phone; a new area and detail are saved. */
    @Test
    public void editShowsTheTappedRowAndSavesTheNewArea() {
        MainActivity main = launch("13800000308", "123456");
        click(main, R.id.mine_addr_view);
        MineAddressActivity list = next(main);
        ListView rows = waitForRows(list, 2);
        // The edit control sits inside the first row, and tapping it also finishes the list.
        row(rows, 0).findViewById(R.id.mine_addr_editlayouyt).performClick();
        assertTrue(list.isFinishing());
        MineAddrEditActivity edit = next(list);
        assertEquals("周立", text(edit, R.id.addr_new_name));
        assertEquals("13800000308", text(edit, R.id.addr_new_tel));

        // Saving before an area is picked is refused without waiting for the server.
        click(edit, R.id.title_msg_btn);
        assertEquals("地址添加不完善", toast());
        pickArea(edit, 1, 0, 1);
        type(edit, R.id.addr_new_detail, "湖南路1号");
        click(edit, R.id.title_msg_btn);
        waitFor("saved", () -> "修改成功".equals(toast()));
        assertTrue(edit.isFinishing());
        String held = api("GADRE", "userid", "308", "pwd", "123456");
        // The stored row carries the new area's text and id, with the contact and phone unchanged.
        assertTrue(held, held.contains("{\"Contact\":\"周立\",\"Tel\":\"13800000308\","
                + "\"Address\":\"江苏省_南京市_鼓楼区_湖南路1号\",\"diquid\":\"212\",\"ID\":\"1\""));
    }

    /** The checkbox makes a row the default (use_addr, not the profile's user_addr); delete drops a row. */
    @Test
    public void setDefaultThenDelete() {
        MainActivity main = launch("13800000307", "123456");
        click(main, R.id.mine_addr_view);
        MineAddressActivity list = next(main);
        ListView rows = waitForRows(list, 2);
        // Ticking the second row stores use_addr as 2, while the profile's user_addr keeps its
        // earlier text.
        row(rows, 1).findViewById(R.id.mine_addr_check).performClick();
        waitFor("default", () -> "设置成功".equals(toast()));
        assertEquals("2", sp("use_addr"));
        assertEquals("杭州市西湖区文三路307号", sp("user_addr"));
        assertTrue(api("DLJC", "name", "13800000307", "pwd", "123456").contains("\"UseAddress\":\"2\""));

        row(rows, 0).findViewById(R.id.mine_addr_dellayout).performClick();
        waitFor("deleted", () -> "删除成功！！".equals(toast()));
        // Lets the list refresh after the delete, so the former second row moves to index 0.
        idle();
        assertEquals(1, rows.getCount());
        assertEquals("周母", rowText(rows, 0, R.id.mine_addr_name));
        assertFalse(api("GADRE", "userid", "307", "pwd", "123456").contains("文三路307号"));
    }

    /** Checkout (from the bag) opens the list with tag=1; a tap returns that address and its area's freight. */
    @Test
    public void checkoutPicksAnAddress() {
        MainActivity main = launch("13800000309", "123456");
        click(main, R.id.tab_home);
        GridView classics = (GridView) main.findViewById(R.id.home_classical_gv);
        waitFor("home books", () -> classics.getAdapter() != null && classics.getCount() > 0);
        // Taps the first book in the classics grid to open its detail screen.
        classics.performItemClick(classics.getAdapter().getView(0, null, classics), 0, 0);
        EbookDetailActivity detail = next(main);
        click(detail, R.id.bookdetail_mypackage);
        BagsActivity bag = next(detail);
        waitFor("bag", () -> ((ListView) bag.findViewById(R.id.bag_lv)).getCount() == 1);
        // The single bag item is ticked before borrowing, and borrowing opens checkout.
        click(bag, R.id.bag_cb);
        click(bag, R.id.bag_borrow_tv);
        PromptlyBookActivity checkout = next(bag);
        // Checkout first shows the reader's default address and that area's freight.
        waitFor("default address", () -> text(checkout, R.id.promptly_address).contains("文三路309号"));
        waitFor("freight", () -> text(checkout, R.id.promplty_freight).equals("￥5"));

        click(checkout, R.id.linkmaninfo_layout);
        MineAddressActivity list = next(checkout);
        ListView rows = waitForRows(list, 2);
        // Tapping a row in a list opened with tag 1 returns that row: result code 200 with the
        // row's area id.
        rows.performItemClick(row(rows, 1), 1, 1);
        assertTrue(list.isFinishing());
        assertEquals(200, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals("211", picked.getStringExtra("diquID"));
        // The result is delivered by hand, and the list's own intent identifies the pending
        // request.
        shadowOf(checkout).receiveResult(list.getIntent(), 200, picked);
        assertEquals("江苏省_南京市_玄武区_中山路309号", text(checkout, R.id.promptly_address));
        waitFor("freight of the picked area", () -> text(checkout, R.id.promplty_freight).equals("￥10"));
    }

    // ---- helpers ----

    /** Builds the activity the given one started last, keeping its controller for the lifecycle. */
    private static ActivityController<MineAddressActivity> open(Activity from) {
        // Takes the last started intent, so this must run right after the tap that started the
        // list.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(MineAddressActivity.class, intent).setup();
    }

    /** The address list once it has loaded with count rows. */
    private static ListView waitForRows(MineAddressActivity list, int count) {
        ListView rows = (ListView) list.findViewById(R.id.mine_addrlistview);
        // Waits for exactly count rows, not at least that many, so a list that is only partly
        // loaded keeps the wait going.
        waitFor("addresses", () -> rows.getAdapter() != null && rows.getCount() == count);
        return rows;
    }

    /** Picks province, city and district in AddrAreaActivity (local mode, from ADS) and saves them. */
    private static void pickArea(Activity from, int province, int city, int district) {
        click(from, R.id.addr_new_arealayout);
        AddrAreaActivity area = next(from);
        Spinner provinces = (Spinner) area.findViewById(R.id.proviceSpinner);
        // The provinces load asynchronously, so the spinners are set only once that adapter
        // exists.
        waitFor("areas", () -> provinces.getAdapter() != null);
        choose(provinces, province);
        choose((Spinner) area.findViewById(R.id.citySpinner), city);
        choose((Spinner) area.findViewById(R.id.areaSpinner), district);
        click(area, R.id.title_msg_btn);
        // Passes the area screen's result to the caller as if the area screen had returned
        // normally.
        shadowOf(from).receiveResult(area.getIntent(), Activity.RESULT_OK, shadowOf(area).getResultIntent());
    }
}
