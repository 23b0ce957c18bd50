/*
 * Base for the app's Robolectric tests. A WebView shadow records each script the app evaluates in
 * the static js list, and each test starts with Bluetooth LE reported as a system feature. start
 * brings MainActivity up with chosen permissions and adapter state and completes the page
 * handshake. The helpers reach the bridge the page calls, the system LE scanner, MainActivity's
 * settings, and the latest recorded call of a page function. Tests idle the main looper before
 * reading js.
 */
package com.pelbetia.sensebletower;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.ble.JsBridge;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Starts MainActivity as the app joins it and records the JavaScript it sends to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.RecordingWebView.class)
public abstract class AppTest {
    /**
     * The list is static because the shadow instance has no link to the running test; resetPage
     * clears it before each test.
     */
    public static final List<String> js = new ArrayList<>();
    public static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};

    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Stripping the guard prefix leaves entries like setBle(...), which is the form last
            // matches on.
            js.add(script.replace("window.torre && torre.", ""));
        }
    }

    public Application app;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    @Before
    public void resetPage() {
        js.clear();
        app = RuntimeEnvironment.getApplication();
        // LE is on by default; ScanTest turns it off to reach the sin-ble state.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
    }

    /** Grants the permissions, sets the adapter, starts the activity and lets the page say listo. */
    public MainActivity start(boolean granted, boolean bluetoothOn) {
        if (granted) {
            // Without this grant MainActivity finds the permissions missing and raises its own
            // request, as HostTest expects.
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The Robolectric WebView runs no page script, so the test makes the page's listo call
        // itself. Idling then delivers what MainActivity sends once the page is ready.
        bridge().listo();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    public JsBridge bridge() {
        // This is the object MainActivity registered as a JavaScript interface under the name
        // Android.
        return (JsBridge) ((ShadowWebView) Shadow.extract(activity.webView)).getJavascriptInterface("Android");
    }

    /** The system's LE scanner, with the scans that the app started. */
    public ShadowBluetoothLeScanner le() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
    }

    /** The app's settings, as MainActivity keeps them. */
    public SharedPreferences prefs() {
        // For the settings holder, w_2's field a is the SharedPreferences file "ajustes".
        return (SharedPreferences) activity.settings.a;
    }

    /** The last call to torre.name, or null. */
    public String last(String name) {
        // Scanning from the newest entry returns the latest call. Requiring "(" after the name
        // keeps last("set") from matching setBle(...).
        for (int i = js.size() - 1; i >= 0; i--) {
            if (js.get(i).startsWith(name + "(")) {
                return js.get(i);
            }
        }
        return null;
    }
}
