/*
 * Stand-in for androidx.activity's API 28 edge-to-edge step: content may reach into the short
 * edges' display cutout.
 */
package androidx.activity;

import android.view.Window;

public class s_2 extends q_2 {
    @Override
    public void a(Window window) {
        window.getAttributes().layoutInDisplayCutoutMode = 1;
    }
}
