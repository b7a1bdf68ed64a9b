/*
 * Drives the account screens end to end: log in, register, forgotten and changed password, the 我的
 * tab entries, profile edits, avatar upload and logout. Each test starts a MainActivity, often
 * already logged in with a given phone and password. It follows the screens that each tap starts
 * and types into their views. It then checks the toasts, the saved preferences and, through
 * reader, the server's own login answer. A screen that returns a result is handed back to its
 * caller with deliver before the caller's views are checked. The private helpers at the end open
 * screens, read SMS codes and write a test photo where the camera and crop steps read it.
 */
package com.norvalia.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvalia.ebook.AppTest;
import com.norvalia.ebook.BookDetailWebviewActivity;
import com.norvalia.ebook.BuildConfig;
import com.norvalia.ebook.MainActivity;
import com.norvalia.ebook.R;
import com.norvalia.ebook.wxapi.WXEntryActivity;
import com.norvalia.search.SearchActivity;
import com.norvalia.tools.BitmapUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Log in, register, forgotten and changed password, the 我的 tab, profile and settings. */
public class AccountJobsTest extends AppTest {

    // ---- log in ----

    @Test
    public void loginFromMineStoresTheReaderAndShowsItInTheHeader() {
        MainActivity main = launch();
        LoginActivity login = openLogin(main);
        assertEquals("登录", text(login, R.id.title_name));
        type(login, R.id.login_tel_edt, "13800000401");
        type(login, R.id.login_password_edt, "111111");
        // Login completes asynchronously, so the test polls until the screen finishes rather than
        // checking right after the click.
        click(login, R.id.login_btn);
        waitFor("login", login::isFinishing);
        // A successful login stores the login flag, the reader's id and name, and the password
        // exactly as typed; later tests compare the password key.
        assertEquals("1", sp("is_login"));
        assertEquals("401", sp("user_id"));
        assertEquals("赵一鸣", sp("user_name"));
        assertEquals("111111", sp("user_password"));
        // The login screen finishes with result code 111; passing that result to main is what
        // refreshes the 我的 header.
        assertEquals(111, shadowOf(login).getResultCode());
        deliver(main, login);
        assertEquals("赵一鸣", text(main, R.id.mine_user_name_tv));
    }

    /**
     * Covers the empty-form toast, the show-password toggle and a server refusal of a wrong
     * password.
     */
    @Test
    public void loginWantsBothFieldsRefusesAWrongPasswordAndShowsThePassword() {
        LoginActivity login = openLogin(launch());
        // With both fields empty, the check fails before any request is made, so the toast is read
        // without waiting.
        click(login, R.id.login_btn);
        assertEquals("请将信息填写完整!", toast());
        type(login, R.id.login_tel_edt, "13800000401");
        type(login, R.id.login_password_edt, "111112");
        EditText pwd = login.findViewById(R.id.login_password_edt);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each tap on the show-password box swaps the transformation method, so two taps bring the
        // masking back.
        click(login, R.id.login_show_password_cb);
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(login, R.id.login_show_password_cb);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.login_btn);
        // 111112 differs from the right password in its last digit; the refusal arrives
        // asynchronously, which is why the test waits for the toast.
        waitFor("refusal", () -> "登录失败".equals(toast()));
        assertFalse(login.isFinishing());
        assertNotEquals("1", sp("is_login"));
    }

    // ---- register ----

    @Test
    public void registerWithSmsCodeAndAgreementLogsInAtOnce() {
        MainActivity main = launch();
        LoginActivity login = openLogin(main);
        click(login, R.id.login_register_btn);
        RegisterActivity reg = next(login);
        type(reg, R.id.register_user_name_edt, "冯七巧");
        type(reg, R.id.register_user_tel_edt, "13800000407");
        // Passing null makes askCode accept the first code the screen receives.
        String code = askCode(reg, null);
        type(reg, R.id.register_auth_code_edt, code);
        type(reg, R.id.register_password_edt, "777777");
        type(reg, R.id.register_password_edt2, "777777");
        CheckBox agreed = reg.findViewById(R.id.register_readed_cb);
        // The tap leaves the box unchecked; the box is ticked below only by agreeing on the
        // protocol page.
        click(reg, R.id.register_readed_cb);
        assertFalse(agreed.isChecked());
        // The agreement link is found by its text and opens the protocol page.
        tap(reg, "《用户协议》");
        BookDetailWebviewActivity page = next(reg);
        click(page, R.id.agree_protocol_btn);
        // Handing the protocol page's result back to the register screen is what ticks the box.
        deliver(reg, page);
        assertTrue(agreed.isChecked());
        click(reg, R.id.register_confirm_btn);
        waitFor("registered", reg::isFinishing);
        assertEquals("注册成功", toast());
        // Once its result reaches the login screen, that screen logs in by itself and finishes
        // without another tap.
        deliver(login, reg);
        waitFor("login after register", login::isFinishing);
        deliver(main, login);
        assertEquals("冯七巧", text(main, R.id.mine_user_name_tv));
        // reader logs in on the server directly, which proves the account exists with this name
        // and password.
        assertEquals("冯七巧", reader("13800000407", "777777").get("读者姓名").getAsString());
    }

    @Test
    public void registerChecksItsFieldsTheCodeAndATakenPhoneAndRetriesWithNewValues() {
        LoginActivity login = openLogin(launch());
        click(login, R.id.login_register_btn);
        RegisterActivity reg = next(login);
        click(reg, R.id.register_auth_btn);
        assertEquals("手机号不能为空！", toast());
        // Ten digits, one fewer than the phone numbers used elsewhere, are refused before any code
        // is requested.
        type(reg, R.id.register_user_tel_edt, "1380000040");
        click(reg, R.id.register_auth_btn);
        assertEquals("请输入正确的手机号码！", toast());
        click(reg, R.id.register_confirm_btn);
        assertEquals("请将信息填写完整!", toast());
        type(reg, R.id.register_user_name_edt, "陈八斗");
        type(reg, R.id.register_auth_code_edt, "123456");
        // Five characters fall short of the six-character minimum; the second field is then fixed
        // on its own to reach the mismatch check.
        type(reg, R.id.register_password_edt, "88888");
        type(reg, R.id.register_password_edt2, "88888");
        click(reg, R.id.register_confirm_btn);
        assertEquals("密码不得小于6位！", toast());
        type(reg, R.id.register_password_edt, "888888");
        click(reg, R.id.register_confirm_btn);
        assertEquals("两次密码不相同，请重新输入！", toast());
        type(reg, R.id.register_password_edt2, "888888");
        click(reg, R.id.register_readed_cb);
        click(reg, R.id.register_confirm_btn);
        assertEquals("请先阅读协议", toast());
        // A second tap ticks the box again, so the confirms that follow get past the agreement
        // check.
        click(reg, R.id.register_readed_cb);

        type(reg, R.id.register_user_tel_edt, "13800000408");
        click(reg, R.id.register_confirm_btn); // no code asked for
        waitFor("code refused", () -> "验证码错误".equals(toast()));
        // This phone is already registered and gets a real code this time, so the refusal comes
        // from the taken number and not from the code.
        type(reg, R.id.register_user_tel_edt, "13800000401");
        String taken = askCode(reg, null);
        type(reg, R.id.register_auth_code_edt, taken);
        click(reg, R.id.register_confirm_btn);
        waitFor("phone taken", () -> "手机号码已存在".equals(toast()));
        assertFalse(reg.isFinishing());
        type(reg, R.id.register_user_tel_edt, "13800000408");
        // Passing the old code makes askCode wait for a fresh one instead of returning the stale
        // value at once.
        type(reg, R.id.register_auth_code_edt, askCode(reg, taken));
        click(reg, R.id.register_confirm_btn);
        waitFor("registered", reg::isFinishing);
        assertEquals("陈八斗", reader("13800000408", "888888").get("读者姓名").getAsString());
    }

    // ---- forgotten password ----

    @Test
    public void forgottenPasswordSetsANewOneThatLogsIn() {
        MainActivity main = launch();
        LoginActivity login = openLogin(main);
        click(login, R.id.login_forgot_tv);
        FindPwdActivity find = next(login);
        assertEquals("找回密码", text(find, R.id.title_name));
        type(find, R.id.find_pwd_edt, "13800000402");
        tap(find, "下一步");
        // The find screen finishes once the code is sent and starts the reset screen.
        waitFor("code sent", find::isFinishing);
        assertEquals("验证码已发送，请等待...", toast());
        ResetPwdActivity reset = next(find);
        // The code is read from the reply that the find screen logged.
        type(reset, R.id.reset_pwd_auth_edt, smsCode());
        type(reset, R.id.reset_pwd_edt, "202020");
        type(reset, R.id.reset_pwd_edt2, "202020");
        tap(reset, "确认修改");
        waitFor("reset", reset::isFinishing);
        assertEquals("设置成功", toast());
        // The login screen is still open underneath, so the new password is typed straight into
        // it.
        type(login, R.id.login_tel_edt, "13800000402");
        type(login, R.id.login_password_edt, "202020");
        click(login, R.id.login_btn);
        waitFor("login", login::isFinishing);
        assertEquals("钱二丽", sp("user_name"));
    }

    @Test
    public void forgottenPasswordChecksThePhoneThenTheCodeAndPasswords() {
        LoginActivity login = openLogin(launch());
        click(login, R.id.login_forgot_tv);
        FindPwdActivity find = next(login);
        tap(find, "下一步");
        assertEquals("请填写账号", toast());
        // A ten-digit number starting with 2 fails the local format check without any request.
        type(find, R.id.find_pwd_edt, "2380000040");
        tap(find, "下一步");
        assertEquals("请输入正确的手机号码", toast());
        type(find, R.id.find_pwd_edt, "13800000409"); // no such reader
        tap(find, "下一步");
        // The server's refusal for an unknown reader keeps the find screen open.
        waitFor("unknown phone", () -> "发送失败".equals(toast()));
        assertFalse(find.isFinishing());
        type(find, R.id.find_pwd_edt, "13800000401");
        tap(find, "下一步");
        waitFor("code sent", find::isFinishing);
        ResetPwdActivity reset = next(find);
        tap(reset, "确认修改");
        // Each reset check is hit in turn: empty fields, a short password, a mismatch, and finally
        // a wrong code.
        assertEquals("请将信息填写完整", toast());
        type(reset, R.id.reset_pwd_auth_edt, "000000");
        type(reset, R.id.reset_pwd_edt, "90909");
        type(reset, R.id.reset_pwd_edt2, "90909");
        tap(reset, "确认修改");
        assertEquals("密码至少6位数", toast());
        type(reset, R.id.reset_pwd_edt, "909090");
        tap(reset, "确认修改");
        assertEquals("两次输入的密码不一致，请重新输入", toast());
        type(reset, R.id.reset_pwd_edt2, "909090");
        String right = smsCode();
        // Picks a code that is certain to differ from the one sent: if the sent code is 000000 the
        // test types 000001, otherwise it types 000000.
        type(reset, R.id.reset_pwd_auth_edt, right.equals("000000") ? "000001" : "000000");
        tap(reset, "确认修改");
        waitFor("code refused", () -> "验证码有误!".equals(toast()));
        assertFalse(reset.isFinishing());
        reader("13800000401", "111111"); // the password stays
    }

    // ---- change password ----

    @Test
    public void changePasswordThenLogInAgainWithTheNewOne() {
        // This test logs in as its own reader, because it changes that reader's password on the
        // server.
        MainActivity main = launch("13800000403", "333333");
        click(main, R.id.mine_password_view);
        ChangePasswordActivity change = next(main);
        assertEquals("修改密码", text(change, R.id.title_name));
        type(change, R.id.modify_old_password_edt, "333333");
        type(change, R.id.modify_password_edt, "303030");
        type(change, R.id.modify_password_edt2, "303030");
        tap(change, "确认修改");
        // After a change, the screen finishes and opens a login screen, where only the new
        // password can work.
        waitFor("changed", change::isFinishing);
        LoginActivity login = next(change); // started without to_login
        type(login, R.id.login_tel_edt, "13800000403");
        type(login, R.id.login_password_edt, "303030");
        click(login, R.id.login_btn);
        waitFor("login again", login::isFinishing);
        // The stored password follows the new one once the reader logs in again.
        assertEquals("303030", sp("user_password"));
        assertEquals("孙三强", reader("13800000403", "303030").get("读者姓名").getAsString());
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNewOneTwice() {
        MainActivity main = launch("13800000401", "111111");
        click(main, R.id.mine_password_view);
        ChangePasswordActivity change = next(main);
        tap(change, "确认修改");
        assertEquals("请将数据填写完整！", toast());
        // The wrong old password is reported first, even though 12345 is also too short, so the
        // old password is checked before the new one's length.
        type(change, R.id.modify_old_password_edt, "111110");
        type(change, R.id.modify_password_edt, "12345");
        type(change, R.id.modify_password_edt2, "12345");
        tap(change, "确认修改");
        assertEquals("原始密码输入错误，请确定后重新输入！", toast());
        type(change, R.id.modify_old_password_edt, "111111");
        tap(change, "确认修改");
        assertEquals("密码必须是6位以上", toast());
        type(change, R.id.modify_password_edt, "123456");
        type(change, R.id.modify_password_edt2, "123457");
        tap(change, "确认修改");
        assertEquals("两次密码输入不一致，请重新输入！", toast());
        type(change, R.id.modify_password_edt2, "123456");
        // With the server made to fail this call, the tap must leave the screen open and the saved
        // password unchanged; pass(1000) gives the failed request time to come back.
        serverFails("CWD", () -> {
            tap(change, "确认修改");
            pass(1000);
        });
        assertFalse(change.isFinishing());
        assertEquals("111111", sp("user_password"));
    }

    // ---- the 我的 tab ----

    @Test
    public void mineTabAsksForLoginExceptSettingsThenOpensEveryEntry() {
        MainActivity main = launch();
        click(main, R.id.tab_mine);
        // While logged out, the header shows the logged-out label, and every entry except settings
        // leads to login.
        assertEquals("未登录", text(main, R.id.mine_user_name_tv));
        int[] entries = {R.id.mine_avatar_view, R.id.mine_personal_info_view, R.id.mine_msg_view, R.id.mine_order_view,
                R.id.mine_return_order_view, R.id.mine_book_city_view, R.id.mine_apply_view, R.id.mine_collection_view,
                R.id.mine_attention_view, R.id.mine_point_view, R.id.mine_liveness_view, R.id.mine_recharge_view,
                R.id.mine_money_view, R.id.mine_wx_pay_view, R.id.mine_addr_view, R.id.mine_password_view};
        for (int id : entries) {
            Intent started = opened(main, id, LoginActivity.class);
            // Every logged-out tap must start LoginActivity with to_login set to from_mine.
            assertEquals("from_mine", started.getStringExtra("to_login"));
        }
        opened(main, R.id.mine_settings_view, SettingsActivity.class);

        login(main, "13800000406", "666666");
        // Clearing the memory cache means loaded() below succeeds only once the avatar has been
        // fetched again for this screen.
        ImageLoader.getInstance().clearMemoryCache();
        // A new MainActivity is started after the login, so its tab is built in the logged-in
        // state.
        MainActivity again = launch();
        click(again, R.id.tab_mine);
        assertEquals("郑六六", text(again, R.id.mine_user_name_tv));
        waitFor("header avatar", () -> loaded(BuildConfig.SERVER + "/upload/tx/406.png"));
        // screens lines up with entries index by index. Both personal entries open
        // MineInfoActivity. Orders and returns both open SearchActivity, and they are told apart
        // by the extras checked below.
        Class<?>[] screens = {MineInfoActivity.class, MineInfoActivity.class, MsgManagerActivity.class,
                SearchActivity.class, SearchActivity.class, MineBookHouseActivity.class, MyApplyForActivity.class,
                MineCollectionActivity.class, MyAttentionActivity.class, PointActivity.class, LivenessActivity.class,
                MineLiveCardActivity.class, ZhiFuBaoActivity.class, WXEntryActivity.class, MineAddressActivity.class,
                ChangePasswordActivity.class};
        for (int i = 0; i < entries.length; i++) {
            opened(again, entries[i], screens[i]);
        }
        // opened has already consumed the started intents, so these entries are tapped again to
        // read their extras.
        click(again, R.id.mine_order_view);
        assertEquals("mine_fragment", shadowOf(again).getNextStartedActivity().getStringExtra("from_where"));
        click(again, R.id.mine_return_order_view);
        assertEquals("mine_fragment_return", shadowOf(again).getNextStartedActivity().getStringExtra("from_where"));
        click(again, R.id.mine_addr_view);
        assertEquals("0", shadowOf(again).getNextStartedActivity().getStringExtra("tag"));
    }

    // ---- profile ----

    @Test
    public void profileEditsNameEmailIdAndBirthdayKeepsTheSexAndSaves() throws IOException {
        MainActivity main = launch("13800000404", "444444");
        click(main, R.id.mine_personal_info_view);
        MineInfoActivity info = next(main);
        // The reader type is filled by the profile load, so the test waits for it before reading
        // the other rows.
        waitFor("reader type", () -> "金卡会员".equals(text(info, R.id.mine_infolx)));
        assertEquals("周四海", text(info, R.id.mine_info_name));
        assertEquals("13800000404", text(info, R.id.mine_info_tel));
        assertEquals("宁波海曙中学", text(info, R.id.mine_info_com));

        // edit opens the row's editor, saves and hands the value back, so the row shows the new
        // text at once.
        edit(info, R.id.mine_info_namelayout, "周四海洋");
        assertEquals("周四海洋", text(info, R.id.mine_info_name));
        edit(info, R.id.mine_info_emaillayout, "zsh@example.com");
        assertEquals("zsh@example.com", text(info, R.id.mine_info_email));
        edit(info, R.id.personinfo_IDlayout, "330203198802081234");
        assertEquals("330203198802081234", text(info, R.id.mine_info_idcard));
        click(info, R.id.mine_info_tellayout); // a phone already set is not edited here
        assertNull(shadowOf(info).getNextStartedActivity());

        // Tapping the sex row reveals a spinner that is preset to the reader's stored value.
        click(info, R.id.mine_info_sexlayout);
        Spinner sex = info.findViewById(R.id.mine_info_sexspinner);
        assertEquals(View.VISIBLE, sex.getVisibility());
        assertEquals("女", sex.getSelectedItem());
        click(info, R.id.mine_info_birthlayout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.mine_info_birthdatapicker)).updateDate(1988, 1, 18);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1988-02-18", text(info, R.id.mine_info_birth));
        click(info, R.id.mine_info_addrlayout);
        Intent addr = shadowOf(info).getNextStartedActivity();
        assertEquals(MineAddressActivity.class.getName(), addr.getComponent().getClassName());

        // Saving finishes the screen with result code 86; main receives it and its header then
        // shows the new name.
        click(info, R.id.title_msg_btn);
        waitFor("saved", info::isFinishing);
        assertEquals(86, shadowOf(info).getResultCode());
        deliver(main, info);
        assertEquals("周四海洋", text(main, R.id.mine_user_name_tv));
        // The server's login row confirms every edited field, and also confirms that the sex,
        // which was left alone, was kept.
        JsonObject r = reader("13800000404", "444444");
        assertEquals("周四海洋", r.get("读者姓名").getAsString());
        assertEquals("女", r.get("读者性别").getAsString());
        assertEquals("zsh@example.com", r.get("电子邮件").getAsString());
        assertEquals("330203198802081234", r.get("身份证号").getAsString());
        assertEquals("1988-02-18", r.get("出生日期").getAsString());
    }

    @Test
    public void profileEditorsCheckTheirFormatsAndTheSexChosenIsSaved() throws IOException {
        MainActivity main = launch("13800000401", "111111");
        click(main, R.id.mine_personal_info_view);
        MineInfoActivity info = next(main);
        assertEquals("未设置", text(info, R.id.mine_info_email));
        click(info, R.id.mine_info_emaillayout);
        ModifyInfoActivity email = next(info);
        // A value without an @ fails the email check, and the editor stays open.
        type(email, R.id.info_modify_edit, "wjc.example.com");
        click(email, R.id.title_msg_btn);
        assertEquals("邮箱格式好像不对哟", toast());
        assertFalse(email.isFinishing());
        click(info, R.id.personinfo_IDlayout);
        ModifyInfoActivity id = next(info);
        // Fourteen digits are refused, while the 18-digit number in the previous test was
        // accepted.
        type(id, R.id.info_modify_edit, "33020319880208");
        click(id, R.id.title_msg_btn);
        assertEquals("身份证号格式好像不对哟", toast());
        assertFalse(id.isFinishing());

        click(info, R.id.mine_info_sexlayout);
        Spinner sex = info.findViewById(R.id.mine_info_sexspinner);
        assertEquals("男", sex.getSelectedItem());
        // Spinner index 1 is the value saved as 女, as both the preference and the server row below
        // show.
        sex.setSelection(1);
        click(info, R.id.title_msg_btn);
        waitFor("saved", info::isFinishing);
        assertEquals("女", sp("user_sex"));
        assertEquals("女", reader("13800000401", "111111").get("读者性别").getAsString());
    }

    @Test
    public void avatarFromTheCameraIsCroppedUploadedAndServedBack() throws IOException {
        // Storage is set as mounted before anything starts; the camera and crop steps work on the
        // file at BitmapUtil.photoUri.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = launch("13800000405", "555555");
        click(main, R.id.mine_avatar_view);
        MineInfoActivity info = next(main);
        String before = sp("user_avatar");
        click(info, R.id.upload_picture_layout);
        // The upload row shows a chooser popup, which is taken as the application's latest popup
        // window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.photograph).performClick();
        idle();
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written before the camera result arrives, in the file the crop step reads;
        // its bytes are kept so they can be compared with what the server serves back.
        byte[] photo = writePhoto(0x3366CC);
        // Robolectric matches the camera intent to the pending request and delivers RESULT_OK with
        // no data.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(BitmapUtil.photoUri, crop.getData());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload is asynchronous; a change in the user_avatar preference marks it as done.
        waitFor("avatar stored", () -> !sp("user_avatar").equals(before));
        assertEquals("修改成功", toast());
        String path = sp("user_avatar");
        assertEquals(path, reader("13800000405", "555555").get("照片").getAsString());
        // The server must return exactly the bytes that were written, so the upload sends the file
        // unaltered.
        assertArrayEquals(photo, fetch(BuildConfig.SERVER + path, null));

        click(info, R.id.title_menu_btn);
        // Leaving by the back button gives result code 88, after which main shows the new avatar.
        assertEquals(88, shadowOf(info).getResultCode());
        deliver(main, info);
        waitFor("header avatar", () -> loaded(BuildConfig.SERVER + path));
    }

    @Test
    public void avatarCameraCancelledDoesNothingAndTheAlbumUploadsItsCrop() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = launch("13800000405", "555555");
        click(main, R.id.mine_avatar_view);
        MineInfoActivity info = next(main);
        String before = sp("user_avatar");
        click(info, R.id.upload_picture_layout);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.photograph).performClick();
        idle();
        // A cancelled camera result must not lead to a crop, so nothing further is started.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        idle();
        assertNull(shadowOf(info).getNextStartedActivity());

        click(info, R.id.upload_picture_layout);
        pop.getContentView().findViewById(R.id.albums).performClick();
        idle();
        Intent album = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The album request asks for its output at photoUri, the same file the camera path uses.
        assertEquals(BitmapUtil.photoUri, album.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        byte[] photo = writePhoto(0xCC6633);
        // No crop result is delivered here: the album's result alone leads to the upload.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, null);
        waitFor("avatar stored", () -> !sp("user_avatar").equals(before));
        assertArrayEquals(photo, fetch(BuildConfig.SERVER + sp("user_avatar"), null));
    }

    // ---- settings ----

    @Test
    public void settingsShowsAboutAndLogsOutAfterConfirming() {
        MainActivity main = launch("13800000406", "666666");
        click(main, R.id.mine_settings_view);
        SettingsActivity settings = next(main);
        assertEquals("设置", text(settings, R.id.title_name));
        tap(settings, "关于我们");
        AboutUsActivity about = next(settings);
        assertEquals("关于壹书会", text(about, R.id.title_name));
        // Logout asks for confirmation first; confirming clears the login flag and finishes the
        // settings screen.
        click(settings, R.id.settings_quit_btn);
        assertEquals("确定退出当前账号吗？", dialogText(R.id.custom_dialog_hint_content_tv2));
        tapDialog(R.id.custom_dialog_confirm_btn2);
        assertEquals("0", sp("is_login"));
        assertTrue(settings.isFinishing());
        deliver(main, settings);
        assertEquals("点击登录/注册", text(main, R.id.mine_user_name_tv));
        // After logout, the profile entry leads to login again.
        opened(main, R.id.mine_personal_info_view, LoginActivity.class);
    }

    @Test
    public void settingsLogoutCanBeCancelledAndIsHiddenWhenLoggedOut() {
        MainActivity main = launch();
        click(main, R.id.tab_mine);
        click(main, R.id.mine_settings_view);
        SettingsActivity out = next(main);
        // While logged out, the settings screen hides the logout button.
        assertEquals(View.GONE, out.findViewById(R.id.settings_quit_btn).getVisibility());
        login(main, "13800000406", "666666");
        click(main, R.id.mine_settings_view);
        SettingsActivity settings = next(main);
        click(settings, R.id.settings_quit_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling only dismisses the dialog; the login flag and the screen stay as they were.
        tapDialog(R.id.custom_dialog_cencel_btn2);
        assertFalse(dialog.isShowing());
        assertFalse(settings.isFinishing());
        assertEquals("1", sp("is_login"));
    }

    // ---- helpers ----

    /** The 我的 tab's header, tapped while logged out. */
    private static LoginActivity openLogin(MainActivity main) {
        // Works only while logged out; in that state the header starts LoginActivity.
        click(main, R.id.tab_mine);
        click(main, R.id.mine_avatar_view);
        return next(main);
    }

    /** Whether the image loader behind FinalBitmap has fetched and decoded the picture at url. */
    private static boolean loaded(String url) {
        // The loader's memory-cache keys start with the image URL followed by an underscore, so a
        // prefix match finds the decoded picture whatever follows.
        return ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(url + "_"));
    }

    /** Taps an entry and checks which screen it starts; returns the intent. */
    private static Intent opened(Activity activity, int id, Class<?> screen) {
        click(activity, id);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The entry's resource name is the failure message, so a wrong screen identifies the entry
        // that opened it.
        assertEquals(activity.getResources().getResourceEntryName(id), screen.getName(),
                started.getComponent().getClassName());
        return started;
    }

    /** Asks the register screen for an SMS code and returns it once the reply is in (it differs from before). */
    private static String askCode(RegisterActivity reg, String before) {
        click(reg, R.id.register_auth_btn);
        waitFor("SMS code", () -> {
            // Reads mGotAuth by reflection and treats a non-null value different from before as
            // the newly received code.
            Object code = ReflectionHelpers.getField(reg, "mGotAuth");
            return code != null && !code.equals(before);
        });
        return ReflectionHelpers.getField(reg, "mGotAuth");
    }

    /** The code of the last reset SMS: the stand-in puts it in the reply that FindPwdActivity logs. */
    private static String smsCode() {
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("findpwd");
        // The newest log line for the tag is the latest reply, so an earlier send in the same test
        // is ignored.
        String reply = logs.get(logs.size() - 1).msg;
        // The reply is JSON; the code sits under Code in the first object of its ds array.
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("ds").get(0).getAsJsonObject()
                .get("Code").getAsString();
    }

    /** Opens a profile row's editor, types the value and saves it back into the profile. */
    private static void edit(MineInfoActivity info, int row, String value) {
        click(info, row);
        ModifyInfoActivity modify = next(info);
        type(modify, R.id.info_modify_edit, value);
        click(modify, R.id.title_msg_btn);
        // Handing the editor's result back is what updates the profile row.
        deliver(info, modify);
    }

    /** Writes a small PNG where the camera or the crop would put it; returns its bytes. */
    private static byte[] writePhoto(int rgb) throws IOException {
        // Builds a 40×40 image with all 1600 pixels set to the given colour, then encodes it as
        // PNG.
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        byte[] bytes = out.toByteArray();
        File file = new File(BitmapUtil.photoUri.getPath());
        // Files.write does not create parent directories, so the photo's folder is created first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    /** The reader as the server's login answers it (fails if the password is refused). */
    private static JsonObject reader(String phone, String pwd) {
        // Logs in through the server API with the given phone and password and takes the first row
        // of ds.
        JsonObject row = JsonParser.parseString(api("DLJC", "name", phone, "pwd", pwd)).getAsJsonObject()
                .getAsJsonArray("ds").get(0).getAsJsonObject();
        // A row carrying Result counts as a refusal, and the failure message names the phone.
        assertFalse("login refused for " + phone, row.has("Result"));
        return row;
    }
}
