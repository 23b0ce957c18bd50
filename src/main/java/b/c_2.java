/*
 * Ties one result key to a lifecycle owner's events. On start, it stores the callback and contract
 * under the key in the registry's callback map. It then delivers any raw pending result for that
 * key, then any parcelable result saved in the registry's bundle after passing it through the
 * contract. On stop, it removes only the callback entry. On destroy, it also drops the key's
 * request code unless the key is in list d, logs and discards stored results, and detaches every
 * observer recorded for the key.
 */
package b;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.activity.l_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.ble.ActivityCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class c_2 implements LifecycleEventObserver {
    public final l_2 a;
    public final String b;
    public final ActivityCallback c;
    public final a0.a_2 d;

    public c_2(l_2 activityResultRegistry, String str, ActivityCallback activityCallback, a0.a_2 contract) {
        this.a = activityResultRegistry;
        this.b = str;
        this.c = activityCallback;
        this.d = contract;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        Object saved = null;
        Lifecycle.Event startEvent = Lifecycle.Event.ON_START;
        String str = this.b;
        l_2 activityResultRegistry = this.a;
        // Any event other than start, stop and destroy reaches the final return and does nothing.
        if (startEvent != event) {
            if (Lifecycle.Event.ON_STOP == event) {
                // Only the callback entry goes; pending and saved results stay keyed by str, so a
                // later start re-registers and delivers them.
                activityResultRegistry.e.remove(str);
                return;
            }
            if (Lifecycle.Event.ON_DESTROY == event) {
                LinkedHashMap containers = activityResultRegistry.c;
                Bundle bundle = activityResultRegistry.g;
                LinkedHashMap pending = activityResultRegistry.f;
                // f_2.a puts a key into d while its launch runs, so that key keeps its request
                // code. Otherwise the code is removed from map b and, keyed by that code, from map
                // a.
                if (!activityResultRegistry.d.contains(str)) {
                    Integer requestCode = (Integer) activityResultRegistry.b.remove(str);
                    if (requestCode != null) {
                        activityResultRegistry.a.remove(requestCode);
                    }
                }
                activityResultRegistry.e.remove(str);
                if (pending.containsKey(str)) {
                    Log.w("ActivityResultRegistry", "Dropping pending result for request " + str + ": " + pending.get(str));
                    pending.remove(str);
                }
                if (bundle.containsKey(str)) {
                    Object dropped = null;
                    // From API 34 the lookup goes through androidx.activity.g_2.b. Older versions
                    // keep the parcelable only if it is a b_2, so a value of another type counts
                    // as absent.
                    if (Build.VERSION.SDK_INT >= 34) {
                        dropped = androidx.activity.g_2.b(bundle, str);
                    } else {
                        Parcelable parcelable = bundle.getParcelable(str);
                        if (b_2.class.isInstance(parcelable)) {
                            dropped = parcelable;
                        }
                    }
                    Log.w("ActivityResultRegistry", "Dropping pending result for request " + str + ": " + (b_2) dropped);
                    bundle.remove(str);
                }
                // Each recorded observer is passed to entry.a.removeObserver before the list is cleared and the
                // container removed, so nothing for this key stays in c.
                e_2 entry = (e_2) containers.get(str);
                if (entry != null) {
                    ArrayList arrayList = entry.b;
                    int size = arrayList.size();
                    int i = 0;
                    while (i < size) {
                        Object obj = arrayList.get(i);
                        i++;
                        entry.a.removeObserver((LifecycleEventObserver) obj);
                    }
                    arrayList.clear();
                    containers.remove(str);
                    return;
                }
                return;
            }
            return;
        }
        Map callbacks = activityResultRegistry.e;
        ActivityCallback activityCallback = this.c;
        a0.a_2 contract = this.d;
        // The callback is stored before any delivery, so the entry exists even when nothing is
        // pending.
        callbacks.put(str, new d_2(contract, activityCallback));
        LinkedHashMap pendingResults = activityResultRegistry.f;
        // The pending value is removed before the callback runs, so it is delivered once; a second
        // start finds nothing.
        if (pendingResults.containsKey(str)) {
            Object obj2 = pendingResults.get(str);
            pendingResults.remove(str);
            activityCallback.a(obj2);
        }
        Bundle savedBundle = activityResultRegistry.g;
        if (Build.VERSION.SDK_INT >= 34) {
            saved = androidx.activity.g_2.b(savedBundle, str);
        } else {
            Parcelable parcelable = savedBundle.getParcelable(str);
            if (b_2.class.isInstance(parcelable)) {
                saved = parcelable;
            }
        }
        b_2 resultInfo = (b_2) saved;
        // The saved entry is removed from the bundle first and then passed through contract.m with
        // its b and a fields. A pending result and a saved one can both be delivered on the same
        // start.
        if (resultInfo != null) {
            savedBundle.remove(str);
            activityCallback.a(contract.m(resultInfo.b, resultInfo.a));
        }
    }
}
