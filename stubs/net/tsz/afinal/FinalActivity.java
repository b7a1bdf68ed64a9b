// Stand-in for the afinal library's FinalActivity: a plain Activity. The app has no injected
// (annotated) views, so initInjectedView has nothing to do.
package net.tsz.afinal;

import android.app.Activity;

public class FinalActivity extends Activity {

    public static void initInjectedView(Activity activity) {
    }
}
