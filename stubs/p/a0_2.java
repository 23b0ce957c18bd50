/*
 * Stand-in for androidx.core's insets controller below API 30: light bar icons through the decor
 * view's system UI flags.
 */
package p;

import android.view.View;
import android.view.Window;

public class a0_2 extends a0.a_2 {
    public final View view;

    public a0_2(Window window) {
        this.view = window.getDecorView();
    }

    public final void flag(int flag, boolean on) {
        int flags = view.getSystemUiVisibility();
        view.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }

    @Override
    public void q(boolean light) {
        flag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    @Override
    public void p(boolean light) {
        flag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }
}
