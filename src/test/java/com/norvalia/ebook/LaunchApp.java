/*
 * Walks the app from its launcher entry to the main screen under Robolectric and saves a PNG of
 * each screen along the way. start resolves the launcher activity from the package manager, builds
 * it with the launch intent, then follows each newly started activity until a MainActivity
 * appears. A GuideActivity met on the way is captured on its first and last page before its entry
 * button is pressed. On the main screen the test waits for the home grid, then taps three tabs in
 * turn. A counter that is incremented before every save call numbers the shots, so the files sort
 * in the order the screens appeared.
 */
package com.norvalia.ebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): resolves the launcher activity from the manifest, starts it as a
 * phone does, follows it to MainActivity and saves a screenshot of each screen under
 * target/screenshots/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0);
        Class<?> cls = Class.forName(launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
        int n = 0;
        while (!(activity instanceof MainActivity)) {
            activity = next(activity);
            if (activity instanceof GuideActivity) {
                ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_container);
                save(activity, ++n);
                // Jumps straight to the last page (count - 1) without animation; the entry button
                // is pressed only after this.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                idle();
                save(activity, ++n);
                click(activity, R.id.entry_btn);
            }
        }
        // The lambda below needs an effectively final variable, and activity was reassigned inside
        // the loop.
        final Activity main = activity;
        waitFor("home grids", () -> ((GridView) main.findViewById(R.id.home_salable_gv)).getAdapter() != null);
        settle();
        save(activity, ++n);
        for (int tab : new int[] {R.id.tab_search, R.id.tab_books, R.id.tab_mine}) {
            click(activity, tab);
            settle();
            save(activity, ++n);
        }
    }

    /** Lets the image loader's threads finish and their results reach the screen. */
    private static void settle() throws InterruptedException {
        // The sleep gives the background threads real time to finish; idle() then runs what they
        // posted.
        Thread.sleep(800);
        idle();
    }

    private static void save(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 480×1280 before it is drawn, so every
        // shot has the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1280);
        Bitmap bitmap = Bitmap.createBitmap(480, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // For example, the fifth shot taken on MainActivity is saved as 05-MainActivity.png; %02d
        // keeps the names sorted up to 99.
        File file = new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
