/*
 * Stand-in for androidx.activity's back event, which x takes; it wraps the platform's.
 */
package androidx.activity;

import android.window.BackEvent;

public final class b_2 {
    public final BackEvent a;

    public b_2(BackEvent a) {
        this.a = a;
    }
}
