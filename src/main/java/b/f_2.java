/*
 * Launches a registered request. It looks up the key's integer request code, adds the key to the
 * registry's list d, and calls the registry's b with the code, contract and input. If that call
 * throws, the key is taken back out of d before the exception is rethrown. This keeps d from
 * holding a key whose launch never happened, which would stop c_2's destroy handling from dropping
 * the code.
 */
package b;

import androidx.activity.l_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class f_2 {
    public final l_2 a;
    public final String b;
    public final a0.a_2 c;

    public f_2(l_2 activityResultRegistry, String str, a0.a_2 contract) {
        this.a = activityResultRegistry;
        this.b = str;
        this.c = contract;
    }

    public final void a(Object obj) {
        l_2 activityResultRegistry = this.a;
        LinkedHashMap map = activityResultRegistry.b;
        ArrayList list = activityResultRegistry.d;
        String str = this.b;
        Object obj2 = map.get(str);
        a0.a_2 contract = this.c;
        // No request code means the key was never registered or was dropped on destroy, so the
        // launch fails with IllegalStateException naming the contract and input.
        if (obj2 == null) {
            throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract " + contract + " and input " + obj + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
        }
        int requestCode = ((Number) obj2).intValue();
        // The key is added before the call so it is already present in d while the registry's b
        // runs.
        list.add(str);
        try {
            activityResultRegistry.b(requestCode, contract, obj);
        } catch (Exception e) {
            list.remove(str);
            throw e;
        }
    }
}
