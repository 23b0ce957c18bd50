/*
 * Trace helpers for AppInitializer.
 */
package app.util;

import android.os.Build;
import android.os.Trace;

public final class Utils {

    /**
     * Trace.isEnabled exists only from API 29, so older versions report no tracing without calling
     * it.
     */
    public static boolean isTracing() {
        return Build.VERSION.SDK_INT >= 29 && Trace.isEnabled();
    }

    public static void beginSection(String name) {
        Trace.beginSection(name);
    }
}
