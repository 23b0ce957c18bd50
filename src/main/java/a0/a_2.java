/*
 * Base of the result contracts (c.a_2) and the bar appearance controllers (p.a0_2, p.b0_2, p.c0),
 * with the static helpers that MainActivity, BleScanner and u_2 call: the permission check, the
 * signed 16-bit little-endian read and the edge-to-edge decor step.
 */
package a0;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.view.View;
import android.view.Window;

public abstract class a_2 {

    /** Turns an activity's result code and data into the contract's result. */
    public Object m(int resultCode, Intent data) {
        return null;
    }

    /** Light status bar icons when true. */
    public void q(boolean light) {
    }

    /** Light navigation bar icons when true. */
    public void p(boolean light) {
    }

    /** 0 when the permission is granted to this process, else -1. */
    public static int e(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /** Signed 16-bit little-endian value at offset. */
    public static short j(byte[] bytes, int offset) {
        return (short) ((bytes[offset] & 0xff) | (bytes[offset + 1] << 8));
    }

    /** Lets the content draw behind the system bars. */
    public static void r(Window window) {
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(false);
        } else {
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
