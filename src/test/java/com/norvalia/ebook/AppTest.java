package com.norvalia.ebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.mine.LoginActivity;
import com.norvalia.tools.SpUtil;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** Test helper: the app against the stand-in backend on loopback, driven from its own start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        if (System.getProperty("ebook.server") == null) {
            System.setProperty("ebook.server", "http://127.0.0.1:" + StubServer.start(0).port());
        }
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the launcher activity as a phone does and follows it (through the guide on a first launch) to MainActivity. */
    public static MainActivity launch() {
        Activity activity = Robolectric.buildActivity(FirstActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        while (!(activity instanceof MainActivity)) {
            if (activity instanceof GuideActivity) {
                ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_container);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                click(activity, R.id.entry_btn);
            }
            activity = next(activity);
        }
        return (MainActivity) activity;
    }

    /** Starts the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a view and lets the main looper run. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the app's login screen, opened from the 我的 tab as the program does. */
    public static void login(MainActivity main, String phone, String password) {
        click(main, R.id.tab_mine);
        click(main, R.id.mine_avatar_view);
        LoginActivity login = next(main);
        type(login, R.id.login_tel_edt, phone);
        type(login, R.id.login_password_edt, password);
        click(login, R.id.login_btn);
        waitFor("login", () -> "1".equals(SpUtil.getUserMsg(login, "is_login")));
    }
}
