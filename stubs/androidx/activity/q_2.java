/*
 * Stand-in for androidx.activity's edge-to-edge base (API 27 and lower): content behind the bars,
 * transparent bars and bar icons after the dark flags; a(Window) has no cutout step here.
 */
package androidx.activity;

import android.view.View;
import android.view.Window;

public class q_2 {
    public void a(Window window) {
    }

    public void b(c0 statusBarStyle, c0 navigationBarStyle, Window window, View view, boolean statusBarIsDark,
            boolean navigationBarIsDark) {
        a0.a_2.r(window);
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
        p.a0_2 s = new p.a0_2(window);
        s.q(!statusBarIsDark);
        s.p(!navigationBarIsDark);
    }
}
