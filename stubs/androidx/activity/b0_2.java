/*
 * Stand-in for androidx.activity's back dispatcher: b holds the callbacks, and a() runs the
 * fallback, the activity's own back press, as no callback is ever added to take it.
 */
package androidx.activity;

import app.util.TimestampQueue;

public final class b0_2 {
    public final TimestampQueue b = new TimestampQueue();
    public final Runnable fallback;

    public b0_2(Runnable fallback) {
        this.fallback = fallback;
    }

    public final void a() {
        fallback.run();
    }
}
