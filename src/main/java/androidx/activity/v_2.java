/*
 * Adds an a(Window) step to the API 29 styling that hands the window's layout attributes to r_2.g;
 * MainActivity uses this class from API 30 up.
 */
package androidx.activity;

import android.view.Window;

import kotlin.jvm.internal.Intrinsics;

public final class v_2 extends u_2 {
    @Override
    public void a(Window window) {
        Intrinsics.checkNotNullParameter(window, "window");
        r_2.g(window.getAttributes());
    }
}
