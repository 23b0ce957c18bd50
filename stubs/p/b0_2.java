/*
 * Stand-in for androidx.core's insets controller from API 30: light bar icons through the
 * window's WindowInsetsController appearance.
 */
package p;

import android.view.Window;
import android.view.WindowInsetsController;

public class b0_2 extends a0.a_2 {
    public final Window window;

    public b0_2(Window window) {
        this.window = window;
    }

    @Override
    public void q(boolean light) {
        int bit = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        window.getInsetsController().setSystemBarsAppearance(light ? bit : 0, bit);
    }

    @Override
    public void p(boolean light) {
        int bit = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        window.getInsetsController().setSystemBarsAppearance(light ? bit : 0, bit);
    }
}
