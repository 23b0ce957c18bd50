/*
 * Pairs a result callback with its contract; c_2 stores one of these per key in the registry's
 * callback map on start.
 */
package b;

import app.ble.ActivityCallback;

public final class d_2 {

    public final ActivityCallback a;
    public final a0.a_2 b;

    public d_2(a0.a_2 contract, ActivityCallback activityCallback) {
        this.a = activityCallback;
        this.b = contract;
    }
}
