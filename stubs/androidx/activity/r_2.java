/*
 * Stand-in for androidx.activity's API 30 call: content may always reach into the display cutout.
 */
package androidx.activity;

import android.view.WindowManager;

public final class r_2 {
    public static void g(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = 3;
    }
}
