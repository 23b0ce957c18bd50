/*
 * Hands a profile result code and its payload to the source's listener, on the executor's thread.
 */
package androidx.activity;

import app.profile.io.ProfileSource;

public final class k implements Runnable {
    public final ProfileSource a;
    public final int b;
    public final Object c;

    public k(ProfileSource source, int code, Object payload, int kind) {
        this.a = source;
        this.b = code;
        this.c = payload;
    }

    @Override
    public final void run() {
        a.callback.onResult(b, c);
    }
}
