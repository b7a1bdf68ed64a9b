/*
 * Drives the 我的 screens (points, activity, membership card, Alipay and WeChat upgrades, messages,
 * follows, collection and book reservations) through the UI for seed readers 13800000501 to
 * 13800000509. Most tests log in with `as`, open a row of the 我的 tab with `open`, wait for
 * adapters to fill, and then compare what is shown with fixed seed data. Where a test changes data
 * on the server, it confirms the change with a direct `api` call or the stored `user_type`
 * preference. Payment tests run without Alipay or WeChat installed, so they check the fallback
 * dialogs and toasts and pass screens their input by hand.
 */
package com.norvalia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.norvalia.bean.UserTypeBean;
import com.norvalia.ebook.AppTest;
import com.norvalia.ebook.EbookDetailActivity;
import com.norvalia.ebook.MainActivity;
import com.norvalia.ebook.R;
import com.norvalia.ebook.wxapi.WXEntryActivity;
import com.norvalia.tools.JsonUtil;

import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Points, activity, membership card, payments, messages, follows, collection and reservations. */
public class PointsJobsTest extends AppTest {

    /** Launches the app and logs the reader in (all seed readers 13800000501-509 use 123456). */
    private static MainActivity as(String phone) {
        // All seed readers share the password 123456, so only the phone number varies.
        return launch(phone, "123456");
    }

    /** Taps a row of the 我的 tab and builds the screen it opens. */
    private static <T extends Activity> T open(MainActivity main, int row) {
        // The 我的 tab is selected first so the row to click is on screen.
        click(main, R.id.tab_mine);
        click(main, row);
        return next(main);
    }

    /** Picks the spinner entry of the reader type with that ID, as a user choosing it. */
    private static void choose(Spinner spinner, String typeId) {
        // Searches the adapter for the `UserTypeBean` whose ID equals `typeId`, because entries
        // are matched by type ID rather than by position. Idling after the selection lets the
        // selection listener run before the caller goes on.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (((UserTypeBean) spinner.getAdapter().getItem(i)).getId().equals(typeId)) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        // Fails the test with the missing type ID when no entry matches.
        throw new AssertionError("no type " + typeId);
    }

    // ---- points ----

    @Test
    public void pointsShowBalanceHistoryAndRules() {
        PointActivity p = open(as("13800000501"), R.id.mine_point_view);
        ListView history = (ListView) p.findViewById(R.id.point_lv);
        // The rules are read through a plain `AdapterView` because `point_gv` is used only through
        // its adapter.
        AdapterView<?> rules = (AdapterView<?>) p.findViewById(R.id.point_gv);
        waitFor("history and rules", () -> history.getAdapter() != null && rules.getAdapter() != null);
        assertEquals("我的积分", text(p, R.id.title_name));
        // Reader 501 has 15 points, from two history entries, and the first rule gives +10 for
        // registering.
        assertEquals("15", text(p, R.id.point_liveness_tv));
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("发表书评", itemText(history, 0, R.id.item_point_name_tv));
        assertEquals("+5", itemText(history, 0, R.id.item_point_num_tv));
        assertEquals("注册会员", itemText(rules, 0, R.id.item_rule_name_tv));
        assertEquals("+10", itemText(rules, 0, R.id.item_rule_num_tv));
    }

    // ---- activity ----

    @Test
    public void activityShowsScoreHistoryAndRules() {
        LivenessActivity l = open(as("13800000501"), R.id.mine_liveness_view);
        ListView history = (ListView) l.findViewById(R.id.point_lv);
        AdapterView<?> rules = (AdapterView<?>) l.findViewById(R.id.point_gv);
        waitFor("history and rules", () -> history.getAdapter() != null && rules.getAdapter() != null);
        assertEquals("我的活跃度", text(l, R.id.title_name));
        assertEquals("当前活跃度", text(l, R.id.point_name_tv));
        // The same layout ids as the points screen show an activity score of 4, with +1 history
        // and rule entries.
        assertEquals("4", text(l, R.id.point_liveness_tv));
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("关注书评", itemText(history, 0, R.id.item_point_name_tv));
        assertEquals("+1", itemText(history, 0, R.id.item_point_num_tv));
        assertEquals("关注书评", itemText(rules, 0, R.id.item_rule_name_tv));
        assertEquals("+1", itemText(rules, 0, R.id.item_rule_num_tv));
    }

    // ---- membership card ----

    @Test
    public void cardActivationChangesTheReadersType() {
        MineLiveCardActivity c = open(as("13800000502"), R.id.mine_recharge_view);
        Spinner types = (Spinner) c.findViewById(R.id.live_lxspinner);
        waitFor("reader types", () -> types.getAdapter() != null);
        // Drawing the 金卡会员 row first and then binding 普通读者 into the same view checks that the
        // reused label is cleared to an empty string rather than keeping the earlier name.
        View reused = types.getAdapter().getView(2, null, types); // 金卡会员's row drawn again for 普通读者 (ID 8)
        types.getAdapter().getView(0, reused, types);
        assertEquals("", ((TextView) reused.findViewById(R.id.item_addr_spinner_tv)).getText().toString());
        // Type 10 is chosen together with a card that matches it, so the activation succeeds and
        // the screen closes itself.
        choose(types, "10");
        type(c, R.id.live_kahao, "HYK5021");
        type(c, R.id.live_pwd, "502502");
        click(c, R.id.live_livebtn);
        waitFor("activation", c::isFinishing);
        assertEquals("激活成功，您已升级为金卡会员", toast());
        // The new type is kept both in the stored `user_type` preference and on the server's login
        // (DLJC) reply.
        assertEquals("10", sp("user_type"));
        assertTrue(api("DLJC", "name", "13800000502", "pwd", "123456").contains("\"读者类型\":\"10\""));
    }

    /**
     * Reader 505 tries two failing activations: a wrong password, and then a right card for type
     * 10 while type 11 was at first selected; neither changes the reader's type 8.
     */
    @Test
    public void aWrongCardGivesTheServersTextAndChangesNothing() {
        MineLiveCardActivity c = open(as("13800000505"), R.id.mine_recharge_view);
        Spinner types = (Spinner) c.findViewById(R.id.live_lxspinner);
        waitFor("reader types", () -> types.getAdapter() != null);
        choose(types, "11");
        type(c, R.id.live_kahao, "HYK5022");
        type(c, R.id.live_pwd, "000000");
        click(c, R.id.live_livebtn);
        // A wrong password gives the server's text, 卡号或密码错误.
        waitFor("wrong secret", () -> "卡号或密码错误".equals(toast()));
        choose(types, "10"); // a right card of another type than the one chosen
        type(c, R.id.live_pwd, "502502");
        click(c, R.id.live_livebtn);
        waitFor("wrong type", () -> "会员卡与所选会员类型不符".equals(toast()));
        assertFalse(c.isFinishing());
        assertEquals("8", sp("user_type"));
        assertTrue(api("DLJC", "name", "13800000505", "pwd", "123456").contains("\"读者类型\":\"8\""));
    }

    // ---- upgrade by Alipay, and PayActivity ----

    @Test
    public void alipayUpgradeShowsFeeAndOrderThenNeedsAlipay() {
        // Reader 503 is at level 2 (`usort`), and the screen also fetches a fresh order number
        // starting with CZ.
        ZhiFuBaoActivity z = open(as("13800000503"), R.id.mine_money_view);
        Spinner types = (Spinner) z.findViewById(R.id.zhi_uesrtype_spinner);
        waitFor("types, order and current level", () -> types.getAdapter() != null
                && text(z, R.id.zhi_ordernum).startsWith("CZ") && z.usort == 2);
        // The order number ends with the reader's ID, 503.
        assertTrue(text(z, R.id.zhi_ordernum).endsWith("503"));
        choose(types, "10");
        // Choosing type 10 shows its fee as 100.00 RMB.
        assertEquals("100.00 RMB", text(z, R.id.zhi_payfee));
        // Without Alipay installed, confirming shows an install prompt instead of starting any
        // activity, and the prompt's positive button closes the screen.
        click(z, R.id.zhi_yes_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需要先安装支付宝", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(z).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(z.isFinishing());
    }

    /**
     * Choosing type 8, which is below the reader's current level, is refused with a toast and no
     * dialog; type 9 is not refused and goes on to the Alipay prompt.
     */
    @Test
    public void aDowngradeIsRefusedAndTheSameLevelGoesOnToAlipay() {
        ZhiFuBaoActivity z = open(as("13800000503"), R.id.mine_money_view);
        Spinner types = (Spinner) z.findViewById(R.id.zhi_uesrtype_spinner);
        waitFor("types and current level", () -> types.getAdapter() != null && z.usort == 2);
        choose(types, "8");
        click(z, R.id.zhi_yes_btn);
        assertEquals("不允许降级操作", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        choose(types, "9");
        click(z, R.id.zhi_yes_btn);
        assertEquals("需要先安装支付宝", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * PayActivity is started by hand with the extras `order`, `fee`, `lxname` and `lxid`, and
     * formats the fee 200 as 200.00 RMB.
     */
    @Test
    public void payActivityShowsTheOrderAndIsNeverPaid() {
        ZhiFuBaoActivity z = open(as("13800000503"), R.id.mine_money_view);
        Spinner types = (Spinner) z.findViewById(R.id.zhi_uesrtype_spinner);
        waitFor("types and order", () -> types.getAdapter() != null && text(z, R.id.zhi_ordernum).startsWith("CZ"));
        choose(types, "11");
        // Alipay is absent here, so ZhiFuBao never opens PayActivity: hand it what ZhiFuBao would.
        String order = text(z, R.id.zhi_ordernum);
        Intent intent = new Intent(z, PayActivity.class).putExtra("order", order).putExtra("fee", "200")
                .putExtra("lxname", "钻石会员").putExtra("lxid", "11");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        assertEquals(order, text(pay, R.id.pay_order_tv));
        assertEquals("200.00 RMB", text(pay, R.id.pay_fee_tv));
        assertEquals("钻石会员", text(pay, R.id.pay_type_tv));
        // Confirming the payment fails here, the screen stays open, and the reader's stored type
        // is still 9.
        tap(pay, "确认支付");
        waitFor("pay answer", () -> "支付失败".equals(toast()));
        assertFalse(pay.isFinishing());
        assertEquals("9", sp("user_type"));
    }

    // ---- WeChat pay ----

    @Test
    public void wechatPayWithoutWechatAsksToInstallIt() {
        // Opening the WeChat pay row starts `WXEntryActivity`, which in turn opens
        // `PayWxActivity`.
        MainActivity main = as("13800000505");
        WXEntryActivity entry = open(main, R.id.mine_wx_pay_view);
        PayWxActivity pay = next(entry);
        // Without WeChat installed, the screen asks for it to be installed, fetches no order and
        // starts nothing more.
        assertEquals("请安装最新版本的微信", toast());
        assertFalse("no order is fetched", ShadowToast.showedToast("获取订单中..."));
        assertNull(shadowOf(pay).getNextStartedActivity());
        BaseResp cancelled = new BaseResp(); // WeChat's answer, handed in as WeChat would
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        // A cancel code from WeChat is shown as the `errcode_cancel` string.
        assertEquals(entry.getString(R.string.errcode_cancel), toast());
    }

    // ---- messages ----

    @Test
    public void messagesFromTheHomeTitleAreListedAndATapReadsOne() {
        // Reader 504 has two messages, and the first one is unread.
        MainActivity main = as("13800000504");
        click(main, R.id.tab_home);
        click(main, R.id.title_msg_btn);
        MsgManagerActivity m = next(main);
        ListView lv = listOf(m, R.id.msg_lv);
        waitFor("messages", () -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("借期即将到期", itemText(lv, 0, R.id.item_msg_state_tv));
        assertEquals("2025-03-20 10:30", itemText(lv, 0, R.id.item_msg_date_tv));
        View unread = lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_msg_unread_img);
        assertEquals(View.VISIBLE, unread.getVisibility());
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // Tapping a message opens a dialog with its title and text.
        Dialog d = waitForDialog("message dialog");
        assertEquals("借期即将到期", dialogText(R.id.custom_dialog_title_tv));
        assertEquals("您借阅的《活着》将于三天后到期，请按时归还。", dialogText(R.id.custom_dialog_hint_content_tv));
        // Once the message has been opened, the server's HASMSG reply for reader 504 parses to 0.
        assertEquals("0", JsonUtil.parserResult(api("HASMSG", "userid", "504", "pwd", "123456")));
        tapDialog(R.id.custom_dialog_confirm_btn);
        assertFalse(d.isShowing());
    }

    @Test
    public void withNoUnreadMessageTheListIsNotShownAndLoggedOutIsAskedToLogIn() {
        // `launch()` with no arguments starts the app logged out, so the message button only asks
        // the reader to log in and opens nothing.
        MainActivity out = launch();
        click(out, R.id.title_msg_btn);
        assertEquals("请先登录", toast());
        assertNull(shadowOf(out).getNextStartedActivity());

        // Reader 505 has no messages, so the no-message text shows and the list never gets an
        // adapter.
        MsgManagerActivity m = open(as("13800000505"), R.id.mine_msg_view);
        waitFor("no-message text", () -> m.findViewById(R.id.msg_nothing_tv).getVisibility() == View.VISIBLE);
        assertNull(listOf(m, R.id.msg_lv).getAdapter());
    }

    // ---- follows ----

    @Test
    public void myFollowsListTheFollowedReviews() {
        // Reader 506 follows two reviews, listed in the order checked below.
        MyAttentionActivity a = open(as("13800000506"), R.id.mine_attention_view);
        ListView lv = listOf(a, R.id.search_books_lv);
        waitFor("followed reviews", () -> lv.getAdapter() != null);
        assertEquals("我的关注", text(a, R.id.title_name));
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("《平凡的世界》：平凡中的不平凡", itemText(lv, 0, R.id.item_news_more_title_tv));
        assertEquals("《三体》里的宇宙社会学", itemText(lv, 1, R.id.item_news_more_title_tv));
        // a phone's menu key builds the options menu
        a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // There is no assertion after this, so the test only needs the menu build not to throw.
        idle();
    }

    @Test
    public void nothingFollowedShowsTheEmptyText() {
        // With nothing followed, the list's empty view holds the text 没有关注任何新闻 and is visible.
        MyAttentionActivity a = open(as("13800000505"), R.id.mine_attention_view);
        ListView lv = listOf(a, R.id.search_books_lv);
        waitFor("empty text", () -> lv.getEmptyView() != null);
        assertEquals("没有关注任何新闻", ((TextView) lv.getEmptyView()).getText().toString());
        assertEquals(View.VISIBLE, lv.getEmptyView().getVisibility());
    }

    // ---- collection ----

    @Test
    public void collectionPagesOnPullAndATapOpensTheBook() {
        // The collection is a pull-to-refresh grid: the first page holds 10 books, and reader 507
        // has 12.
        MineCollectionActivity c = open(as("13800000507"), R.id.mine_collection_view);
        AbsListView grid = ((PullToRefreshAdapterViewBase<AbsListView>) c.findViewById(R.id.collection_gridview))
                .getRefreshableView();
        waitFor("first page", () -> grid.getAdapter() != null && grid.getCount() == 10);
        assertEquals("城南旧事", itemText(grid, 0, R.id.item_home_book_name_tv));
        serverHolds(() -> {
            pullUp(grid);
            pass(2500); // the answer comes after the 2 s refresh
        });
        waitFor("second page", () -> grid.getCount() == 12);
        assertEquals("红楼梦", itemText(grid, 11, R.id.item_home_book_name_tv));
        // The intent is read with `getNextStartedActivity` so that its target and its `book_id`
        // extra (101 for the twelfth book) can be checked.
        grid.performItemClick(grid.getAdapter().getView(11, null, grid), 11, 11);
        Intent opened = shadowOf(c).getNextStartedActivity();
        assertEquals(EbookDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("book_id"));
    }

    @Test
    public void anEmptyCollectionShowsItsEmptyView() {
        MineCollectionActivity c = open(as("13800000505"), R.id.mine_collection_view);
        // An empty collection shows the view `search_no_content_viwe`.
        waitFor("empty view", () -> c.findViewById(R.id.search_no_content_viwe).getVisibility() == View.VISIBLE);
    }

    // ---- reservations ----

    @Test
    public void reservationsAddOneThenDeleteBoth() {
        // Reader 508 starts with one reservation.
        MyApplyForActivity my = open(as("13800000508"), R.id.mine_apply_view);
        ListView lv = listOf(my, R.id.search_books_lv);
        waitFor("reservations", () -> lv.getAdapter() != null);
        assertEquals(1, lv.getAdapter().getCount());
        click(my, R.id.title_add_btn);
        // The start intent is peeked, not taken, so that `next` can still build `AddApplyActivity`
        // and the same intent can later be passed to `receiveResult`.
        Intent addIntent = shadowOf(my).peekNextStartedActivityForResult().intent;
        AddApplyActivity add = next(my);
        type(add, R.id.apply_name_edt, "百年孤独");
        type(add, R.id.apply_writer_edt, "加西亚·马尔克斯");
        type(add, R.id.apply_publish_edt, "南海出版公司");
        type(add, R.id.apply_isbn_edt, "9787544253994");
        tap(add, "提交申请");
        waitFor("added", add::isFinishing);
        assertEquals("操作成功", toast());
        // The add screen finishes with RESULT_OK, and that result is delivered by hand so the list
        // reloads with the new book first.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(my).receiveResult(addIntent, Activity.RESULT_OK, null);
        waitFor("reloaded", () -> lv.getAdapter().getCount() == 2);
        assertEquals("百年孤独", itemText(lv, 0, R.id.apply_book_name_tv));
        assertEquals("9787544253994", itemText(lv, 0, R.id.apply_isbn_tv));

        // Both delete buttons are clicked before the app reads the first answer, so both deletions
        // are sent together.
        for (int i = 0; i < 2; i++) { // both before the app reads the first answer
            lv.getAdapter().getView(i, null, lv).findViewById(R.id.apply_delete_btn).performClick();
            answersWait();
        }
        waitFor("deleted", () -> lv.getAdapter().getCount() == 0);
        // Once the list is empty, the screen shows 没有申请书籍, and the server's SQJY reply holds an
        // empty `ds` array.
        assertEquals("没有申请书籍", toast());
        assertEquals("{\"ds\":[]}", api("SQJY", "userid", "508", "pwd", "123456", "page", "1"));
    }

    @Test
    public void eachOfTheFourFieldsIsRequired() {
        MyApplyForActivity my = open(as("13800000505"), R.id.mine_apply_view);
        ListView lv = listOf(my, R.id.search_books_lv);
        waitFor("empty text", () -> lv.getEmptyView() != null);
        assertEquals("没有申请任何书籍", ((TextView) lv.getEmptyView()).getText().toString());
        click(my, R.id.title_add_btn);
        AddApplyActivity add = next(my);
        int[] fields = {R.id.apply_name_edt, R.id.apply_writer_edt, R.id.apply_publish_edt, R.id.apply_isbn_edt};
        // Each pass leaves exactly one field empty and fills the other three with x, so every
        // field's check is tested on its own.
        for (int empty : fields) {
            for (int f : fields) {
                type(add, f, f == empty ? "" : "x");
            }
            // Clearing the toasts first ensures the toast checked afterwards comes from this tap.
            ShadowToast.reset();
            tap(add, "提交申请");
            assertEquals("请将内容填写完整", toast());
        }
        // A submit that fails the check never closes the add screen.
        assertFalse(add.isFinishing());
    }

    @Test
    public void afterAnAddTheNextPullLoadsTheSecondPage() {
        // Reader 509 has 10 reservations, exactly one full first page.
        MyApplyForActivity my = open(as("13800000509"), R.id.mine_apply_view);
        ListView lv = listOf(my, R.id.search_books_lv);
        waitFor("first page", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
        click(my, R.id.title_add_btn);
        Intent addIntent = shadowOf(my).peekNextStartedActivityForResult().intent;
        AddApplyActivity add = next(my);
        type(add, R.id.apply_name_edt, "预约书11");
        type(add, R.id.apply_writer_edt, "作者11");
        type(add, R.id.apply_publish_edt, "测试出版社");
        type(add, R.id.apply_isbn_edt, "9787000000011");
        tap(add, "提交申请");
        waitFor("added", add::isFinishing);
        shadowOf(my).receiveResult(addIntent, Activity.RESULT_OK, null);
        // After the add there are 11 reservations; the reload still shows one page of 10, with the
        // newest first.
        waitFor("reloaded", () -> lv.getAdapter().getCount() == 10 && "预约书11".equals(itemText(lv, 0, R.id.apply_book_name_tv)));
        serverHolds(() -> {
            pullUp(lv);
            pass(2500); // the answer comes after the 2 s refresh
        });
        waitFor("second page", () -> lv.getCount() == 11);
        // The second page holds only the oldest reservation, 预约书01, as the eleventh row.
        assertEquals("预约书01", itemText(lv, 10, R.id.apply_book_name_tv));
        // This pull is made without holding the server, and the count still being 11 after it
        // shows that no further page is loaded.
        pullUp(lv); // the short second page was the last
        pass(1000);
        assertEquals(11, lv.getAdapter().getCount());
    }
}
