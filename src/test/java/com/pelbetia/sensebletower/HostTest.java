/*
 * Tests how MainActivity deals with the system. This covers the nearby-devices permission request
 * and its result, and the page actions that ask again or open app or location settings. It also
 * covers the Bluetooth enable request, a result that arrives while stopped, cleanup on destroy,
 * launching an unregistered key, and back. Each test starts through AppTest.start and judges the
 * page state by the last setBle call.
 */
package com.pelbetia.sensebletower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Permissions, the Bluetooth request, settings screens, result lifecycle and back. */
public class HostTest extends AppTest {
    /**
     * The exact setBle payload expected while the permissions are missing.
     */
    static final String SIN_PERMISO = "setBle({\"estado\":\"sin-permiso\",\"texto\":\"Allow access to nearby devices to receive the tower's beacons.\",\"accion\":\"Allow\"})";

    @Test
    public void startWithoutPermissionAsksOnce() {
        start(false, true);
        assertEquals(SIN_PERMISO, last("setBle"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PERMISSIONS[0], request.requestedPermissions[0]);
        assertEquals(PERMISSIONS[1], request.requestedPermissions[1]);
        // A second refresh must not raise a new request, so the last recorded request is still the
        // same object.
        activity.refreshScanState();
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void permissionResultRefreshesTheState() {
        start(false, true);
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // The results -1 (denied) must keep the sin-permiso state.
        activity.onRequestPermissionsResult(code, PERMISSIONS, new int[] {-1, -1});
        assertEquals(SIN_PERMISO, last("setBle"));
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The shadow grants first, so the process's permission check agrees with the 0 (granted)
        // results.
        activity.onRequestPermissionsResult(code, PERMISSIONS, new int[] {0, 0});
        assertTrue(last("setBle").contains("\"escaneando\""));
    }

    @Test
    public void allowActionAsksAgainOrOpensAppSettings() {
        start(false, true);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // With a rationale to show, the Allow action must ask again, which gives a new request
        // object. Without one, it must open the app's details screen instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], true);
        bridge().accion("sin-permiso");
        ShadowLooper.idleMainLooper();
        assertFalse(first == shadowOf(activity).getLastRequestedPermission());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], false);
        bridge().accion("sin-permiso");
        ShadowLooper.idleMainLooper();
        android.content.Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The details screen is aimed at this app through a package-scheme URI.
        assertEquals(Uri.fromParts("package", "com.pelbetia.sensebletower", null), settings.getData());
    }

    @Test
    public void turnOnActionRequestsBluetoothAndItsResultRefreshes() {
        start(true, false);
        // With permissions granted but the adapter off, the page gets bt-apagado with the Turn on
        // action.
        assertTrue(last("setBle").contains("\"bt-apagado\",\"texto\":\"Bluetooth is off.\",\"accion\":\"Turn on\""));
        bridge().accion("bt-apagado");
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The action starts ACTION_REQUEST_ENABLE for a result.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The adapter is enabled before the result is delivered, so the refresh it triggers finds
        // scanning possible.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(last("setBle").contains("\"escaneando\""));
    }

    @Test
    public void settingsActionOpensLocationOrNotices() {
        start(true, true);
        bridge().accion("sin-ubicacion");
        bridge().accion("otro");
        ShadowLooper.idleMainLooper();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(last("aviso"));
        // checkActivities(true) makes the shadow refuse intents that no activity resolves. The
        // location action must then show a notice instead of crashing.
        shadowOf(app).checkActivities(true);
        bridge().accion("sin-ubicacion");
        ShadowLooper.idleMainLooper();
        assertEquals("aviso(\"Not available on this phone\")", last("aviso"));
    }

    @Test
    public void resultWhileStoppedWaitsForStartAndDestroyDropsTheKeys() {
        start(true, false);
        bridge().accion("bt-apagado");
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The result arrives after stop, so the test expects it under activity_rq#1 in registry.g
        // until the activity starts again.
        controller.pause().stop();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(activity.registry.g.containsKey("activity_rq#1"));
        controller.start();
        assertFalse(activity.registry.g.containsKey("activity_rq#1"));
        // After destroy the test expects registry.c to be empty, no lifecycle observers left, and
        // activity_rq#0 gone from registry.b.
        controller.stop().destroy();
        assertTrue(activity.registry.c.isEmpty());
        assertTrue(activity.lifecycle.observers.isEmpty());
        assertFalse(activity.registry.b.containsKey("activity_rq#0"));
    }

    @Test
    public void unregisteredLaunchThrows() {
        start(true, true);
        // "nope" was never registered on this registry. Launching must throw and must leave "nope"
        // out of registry.d.
        b.f_2 launcher = new b.f_2(activity.registry, "nope", new c.a_2(0));
        assertThrows(IllegalStateException.class, () -> launcher.a(PERMISSIONS));
        assertFalse(activity.registry.d.contains("nope"));
    }

    @Test
    public void backFinishes() {
        start(true, true);
        // Back must finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
