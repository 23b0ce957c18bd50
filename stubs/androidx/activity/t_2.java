/*
 * Stand-in for androidx.activity's API 29 calls: no contrast scrim behind the bars.
 */
package androidx.activity;

import android.view.Window;

public final class t_2 {
    public static void f(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static void i(Window window) {
        window.setNavigationBarContrastEnforced(false);
    }
}
