/*
 * Stand-in for androidx.activity's API 34 typed parcelable read.
 */
package androidx.activity;

import android.os.Bundle;

public final class g_2 {
    public static Object b(Bundle bundle, String key) {
        return bundle.getParcelable(key, b.b_2.class);
    }
}
