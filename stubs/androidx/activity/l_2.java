/*
 * Stand-in for androidx.activity's activity result registry: launches requests on the activity
 * and hands results to the registered callback, or keeps them until the key is started again.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class l_2 {
    public final Activity activity;
    public final LinkedHashMap a = new LinkedHashMap();
    public final LinkedHashMap b = new LinkedHashMap();
    public final LinkedHashMap c = new LinkedHashMap();
    public final ArrayList d = new ArrayList();
    public final LinkedHashMap e = new LinkedHashMap();
    public final LinkedHashMap f = new LinkedHashMap();
    public final Bundle g = new Bundle();

    public l_2(Activity activity) {
        this.activity = activity;
    }

    /** Launches: a String[] input requests permissions, an Intent starts an activity for a result. */
    public final void b(int code, a0.a_2 contract, Object input) {
        if (input instanceof String[]) {
            activity.requestPermissions((String[]) input, code);
        } else {
            activity.startActivityForResult((Intent) input, code);
        }
    }

    /** Delivers a result; false when the code is not registered. */
    public final boolean a(int code, int resultCode, Intent data) {
        String key = (String) a.get(code);
        if (key == null) {
            return false;
        }
        d.remove(key);
        b.d_2 callback = (b.d_2) e.get(key);
        if (callback != null) {
            callback.a.a(callback.b.m(resultCode, data));
        } else {
            f.remove(key);
            g.putParcelable(key, new b.b_2(resultCode, data));
        }
        return true;
    }
}
