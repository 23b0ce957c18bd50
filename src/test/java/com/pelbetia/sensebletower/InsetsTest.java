/*
 * Checks that MainActivity draws edge to edge: transparent bars, a decor that doesn't fit system
 * windows, the expected cutout mode, and dark bar icons. The test also expects v_2.b to switch
 * both bars to light icons. Insets must reach the page as setInsets in dp only after listo, and
 * DensityFormatter must round as shown.
 */
package com.pelbetia.sensebletower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.activity.c0;
import androidx.activity.v_2;

import app.ble.DensityFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Edge-to-edge window and the insets sent to the page. */
public class InsetsTest extends AppTest {
    /**
     * Both light-icon flags, so the asserts read just those bits of the appearance.
     */
    static final int LIGHT_BARS = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;

    @Test
    public void windowIsEdgeToEdge() {
        Window window = start(true, true).getWindow();
        assertEquals(0, window.getStatusBarColor());
        assertEquals(0, window.getNavigationBarColor());
        // Window has no getter for this, so it is read by reflection. False matches what a0.a_2.r
        // sets on API 30 and later.
        assertFalse((boolean) ReflectionHelpers.getField(window, "mDecorFitsSystemWindows"));
        assertEquals(3, window.getAttributes().layoutInDisplayCutoutMode);
        assertEquals(0, window.getInsetsController().getSystemBarsAppearance() & LIGHT_BARS);
        // The test expects this call to leave both light-icon flags set.
        new v_2().b(new c0(), new c0(), window, window.getDecorView(), false, false);
        assertEquals(LIGHT_BARS, window.getInsetsController().getSystemBarsAppearance() & LIGHT_BARS);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void insetsGoToThePageInDpOnceReady() {
        // No start call, so listo hasn't been made and anything sent now must be held back.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 48, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 96)).build();
        WindowInsets returned = activity.webView.dispatchApplyWindowInsets(insets);
        // The WebView must consume the insets so nothing below it applies them again.
        assertTrue(returned.isConsumed());
        assertNull(last("setInsets"));
        bridge().listo();
        ShadowLooper.idleMainLooper();
        // The insets stored before listo are sent once listo arrives.
        assertEquals("setInsets(24.0,0.0,48.0,0.0)", last("setInsets"));
    }

    @Test
    public void densityDividesAndRoundsToOneDecimal() {
        // 3 / 2 gives 1.5, and 100 / 3 = 33.33… rounds to 33.3.
        assertEquals("1.5", new DensityFormatter(2f).invoke(3));
        assertEquals("33.3", new DensityFormatter(3f).invoke(100));
    }
}
