/*
 * Stand-in for androidx.core's insets controller from API 35, which works as the API 30 one.
 */
package p;

import android.view.Window;

public final class c0 extends b0_2 {
    public c0(Window window) {
        super(window);
    }
}
