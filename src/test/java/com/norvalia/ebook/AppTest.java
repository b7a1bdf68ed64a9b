package com.norvalia.ebook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norvalia.mine.LoginActivity;
import com.norvalia.tools.SpUtil;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Test helper: the app against the stand-in backend on loopback, driven from its own start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static StubServer server;

    static {
        if (System.getProperty("ebook.server") == null) {
            server = StubServer.start(0);
            System.setProperty("ebook.server", "http://127.0.0.1:" + server.port());
        }
    }

    /** Runs the steps while the stand-in holds every answer back (as a slow network does), then lets them go. */
    public static void serverHolds(Runnable steps) {
        synchronized (serverField("store")) {
            steps.run();
        }
    }

    /** Runs the steps while the stand-in answers calls of that type with an HTTP 500, as a failing backend does. */
    public static void serverFails(String type, Runnable steps) {
        HttpServer http = serverField("http");
        http.createContext("/WbeJk/Ebooks2.ashx", ex -> {
            if (ex.getRequestURI().getQuery().matches("(.*&)?type=" + type + "(&.*)?")) {
                ex.sendResponseHeaders(500, -1);
                ex.close();
                return;
            }
            try {
                Method serve = StubServer.class.getDeclaredMethod("serve", HttpExchange.class);
                serve.setAccessible(true);
                serve.invoke(server, ex);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        try {
            steps.run();
        } finally {
            http.removeContext("/WbeJk/Ebooks2.ashx");
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T serverField(String name) {
        try {
            Field field = StubServer.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(server);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper and the app's background tasks run for that many milliseconds. */
    public static void pass(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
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
        idle();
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
        waitFor("login", () -> "1".equals(sp("is_login")));
    }

    /** launch(), then login() as that reader. */
    public static MainActivity launch(String phone, String password) {
        MainActivity main = launch();
        login(main, phone, password);
        return main;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's stored value for key (SpUtil.getUserMsg). */
    public static String sp(String key) {
        return SpUtil.getUserMsg(RuntimeEnvironment.getApplication(), key);
    }

    /** Taps the view showing exactly that label (buttons the layouts wire by android:onClick alone). */
    public static void tap(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        if (view == null) {
            throw new AssertionError("no view labelled " + label);
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Hands the finished activity's result back to the one that started it. */
    public static void deliver(Activity caller, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    /** Waits until the latest dialog shows, and returns it. */
    public static Dialog waitForDialog(String what) {
        waitFor(what, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the latest dialog. */
    public static void tapDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        idle();
    }

    /** The text of a view in the latest dialog. */
    public static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The list inside a pull-to-refresh view. */
    @SuppressWarnings("unchecked")
    public static ListView listOf(Activity activity, int id) {
        return ((PullToRefreshBase<ListView>) activity.findViewById(id)).getRefreshableView();
    }

    /** The number of rows, 0 before the list has an adapter. */
    public static int count(AbsListView list) {
        return list.getAdapter() == null ? 0 : list.getCount();
    }

    /** The row view the list shows at position, laid out (the views whose listeners the app set). */
    public static View row(ListView list, int position) {
        idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The text of one view in the row the list shows at position. */
    public static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The text of one view in the row at position as the adapter draws it (also rows out of sight). */
    public static String itemText(AdapterView<?> list, int position, int id) {
        View row = list.getAdapter().getView(position, null, (ViewGroup) list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of one view in each row, as the adapter draws it. */
    public static List<String> texts(AdapterView<?> list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(itemText(list, i, id));
        }
        return out;
    }

    /** A finger drag up from near the bottom of the list scrolled to its end, past the stand-in's pull distance. */
    public static void pullUp(AbsListView list) {
        list.setSelection(list.getCount() - 1);
        idle();
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 200, 0));
        idle();
    }

    /** Picks an item of a spinner, as a tap in its drop-down does. */
    public static void choose(Spinner spinner, int position) {
        idle();
        spinner.setSelection(position);
        idle();
    }

    /** What the stand-in answers a call of that type: ve=a1d and the key/value pairs, e.g. api("GCOLID", "userid", "1", "pwd", "x"). */
    public static String api(String type, String... kv) {
        StringBuilder body = new StringBuilder("ve=a1d");
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        return new String(fetch(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=" + type, body.toString()),
                StandardCharsets.UTF_8);
    }

    /** The bytes the url answers to a GET, or to a POST of the form body when there is one. */
    public static byte[] fetch(String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app's requests be answered without running the main looper: their answers wait there, in turn. */
    public static void answersWait() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
