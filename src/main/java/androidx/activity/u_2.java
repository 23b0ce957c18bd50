/*
 * Sets the window's status and navigation bar colors to 0, with helper calls on the window before
 * and after. It then wraps the window in one of three objects chosen by API level (35 and up, 30
 * to 34, or older) and passes that object the negated dark flag for each bar. The two style
 * parameters are only null-checked here.
 */
package androidx.activity;

import android.os.Build;
import android.view.View;
import android.view.Window;

import kotlin.jvm.internal.Intrinsics;

public class u_2 extends s_2 {
    @Override
    public void b(c0 statusBarStyle, c0 navigationBarStyle,
                                 Window window, View view, boolean statusBarIsDark,
                                 boolean navigationBarIsDark) {
        Intrinsics.checkNotNullParameter(statusBarStyle, "statusBarStyle");
        Intrinsics.checkNotNullParameter(navigationBarStyle, "navigationBarStyle");
        Intrinsics.checkNotNullParameter(window, "window");
        Intrinsics.checkNotNullParameter(view, "view");
        a0.a_2.r(window);
        // Color 0 is ARGB 0x00000000, which is fully transparent, so the bars show whatever is
        // drawn behind them.
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);
        t_2.f(window);
        t_2.i(window);
        a0.a_2 s;
        // The highest level is tested first, so a device on API 35 gets p.c0 and never p.b0_2.
        if (Build.VERSION.SDK_INT >= 35) {
            s = new p.c0(window);
        } else if (Build.VERSION.SDK_INT >= 30) {
            s = new p.b0_2(window);
        } else {
            s = new p.a0_2(window);
        }
        // A dark flag becomes false here: statusBarIsDark=true passes false to q.
        s.q(!statusBarIsDark);
        s.p(!navigationBarIsDark);
    }
}
