/*
 * Stand-in for androidx.core's WindowInsetsCompat: a holds the platform insets; b is the consumed
 * value a listener returns.
 */
package p;

import android.graphics.Insets;
import android.os.Build;
import android.view.WindowInsets;

public final class z_2 {
    public static final z_2 b = new z_2(null);
    public final Impl a;

    public z_2(WindowInsets insets) {
        this.a = new Impl(insets);
    }

    public static final class Impl {
        public final WindowInsets a;

        public Impl(WindowInsets a) {
            this.a = a;
        }

        /** The insets of the types in typeMask (WindowInsets.Type bits), in px. */
        public final l.a_2 f(int typeMask) {
            if (Build.VERSION.SDK_INT >= 30) {
                Insets insets = a.getInsets(typeMask);
                return new l.a_2(insets.left, insets.top, insets.right, insets.bottom);
            }
            return new l.a_2(a.getSystemWindowInsetLeft(), a.getSystemWindowInsetTop(), a.getSystemWindowInsetRight(),
                    a.getSystemWindowInsetBottom());
        }
    }
}
