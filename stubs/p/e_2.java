/*
 * Stand-in for androidx.core's ViewCompat: sets a view's insets listener.
 */
package p;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public final class e_2 {
    public static void b(View view, b_2 listener) {
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            listener.b(new z_2(insets));
            return Build.VERSION.SDK_INT >= 30 ? WindowInsets.CONSUMED : insets.consumeSystemWindowInsets();
        });
    }
}
