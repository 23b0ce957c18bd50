/*
 * Stand-in for androidx.activity's result contracts: kind 0 requests several permissions (result a
 * Map of permission to granted), kind 1 starts an activity for a result (result a b.b_2).
 */
package c;

import android.content.Intent;

import java.util.LinkedHashMap;

public final class a_2 extends a0.a_2 {
    public static final String PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS";
    public static final String GRANTS = "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS";
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object m(int resultCode, Intent data) {
        if (kind == 1) {
            return new b.b_2(resultCode, data);
        }
        LinkedHashMap<String, Boolean> result = new LinkedHashMap<>();
        if (resultCode == -1 && data != null) {
            String[] permissions = data.getStringArrayExtra(PERMISSIONS);
            int[] grants = data.getIntArrayExtra(GRANTS);
            for (int i = 0; i < permissions.length; i++) {
                result.put(permissions[i], grants[i] == 0);
            }
        }
        return result;
    }
}
