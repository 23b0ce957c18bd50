/*
 * The scanner's restart runnable, posted after a throttle, a failed start or a scan failure.
 */
package androidx.activity;

import app.ble.BleScanner;

public final class i_2 implements Runnable {
    public final int a;
    public final Object b;

    public i_2(int kind, Object target) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        ((BleScanner) b).startScan();
    }
}
