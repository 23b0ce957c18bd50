/*
 * Drives BleScanner and MainActivity's beacon handling through the shadow LE scanner. Packets
 * built by packet go to each active scan's callback. The tests check the setBle state ladder, tilt
 * angles sent as beacon, and the half-second setEnlace report. They also check the watchdog and
 * start-throttle timings, scan-failure retries, and adapter broadcasts. The rest cover packet
 * validation, tag selection, and how the report drops and orders sightings. Time passes only
 * through idle, which advances the main looper's clock, so the timings here are looper
 * milliseconds.
 */
package com.pelbetia.sensebletower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowLooper;

/** Scanning, tilt readings, the link report, the watchdog, the throttle and Bluetooth broadcasts. */
public class ScanTest extends AppTest {
    /**
     * Three addresses that differ in their last byte, for the selection and ordering tests.
     */
    static final String A = "AA:AA:AA:AA:AA:01";
    static final String B = "BB:BB:BB:BB:BB:02";
    static final String C = "CC:CC:CC:CC:CC:03";

    /** A "KL" advertisement with manufacturer data for company 0xFFFF: kind, firmware, x, y, z. */
    static byte[] packet(int kind, int x, int y, int z) {
        // The layout is two AD structures. First a 3-byte name structure (type 9, "KL"). Then an
        // 11-byte manufacturer structure (type 0xFF): company 0xFFFF, kind, firmware 7, and x, y
        // and z as low byte then high byte. 11 counts 1 type + 2 company + 1 kind + 1 firmware + 6
        // axis bytes.
        return new byte[]{3, 9, 'K', 'L', 11, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) kind, 7,
                (byte) x, (byte) (x >> 8), (byte) y, (byte) (y >> 8), (byte) z, (byte) (z >> 8)};
    }

    /** Delivers a result to each active scan's callback, as the system does. */
    void send(String mac, int rssi, byte[] bytes) {
        // Null bytes give a result with no scan record, which the parser must reject.
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac),
                bytes == null ? null : ScanRecord.parseFromBytes(bytes), rssi, 0);
        // Every active scan gets the same result, as if each had received it.
        for (ShadowBluetoothLeScanner.ScanParams scan : le().getActiveScans()) {
            scan.scanCallback().onScanResult(1, result);
        }
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void ladderOnEachStart() {
        // Without the LE feature the page must get sin-ble.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", false);
        start(true, true);
        assertTrue(last("setBle").contains("\"sin-ble\",\"texto\":\"This phone has no Bluetooth LE.\""));
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Stopping and starting re-runs the state check; the ladder is evaluated on each start.
        controller.stop().start();
        assertTrue(last("setBle").contains("\"bt-apagado\",\"texto\":\"Bluetooth is off.\",\"accion\":\"Turn on\""));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        controller.stop().start();
        assertEquals("setBle({\"estado\":\"escaneando\",\"texto\":\"\",\"accion\":\"\"})", last("setBle"));
        assertTrue(activity.scanner.running && activity.scanner.scanning);
        assertEquals(1, le().getActiveScans().size());
        // With the filter off, the scan must carry no scan filters.
        assertTrue(le().getActiveScans().get(0).scanFilters().isEmpty());
        // Choosing sim stops the scanner and removes its scan.
        bridge().setFuente("sim");
        ShadowLooper.idleMainLooper();
        assertTrue(last("setBle").contains("\"sim\""));
        assertFalse(activity.scanner.running);
        assertTrue(le().getActiveScans().isEmpty());
    }

    @Test
    public void tiltOfTheTagReachesThePage() {
        start(true, true);
        // y = 16384 alone shows in the diag as g = (0, 1, 0), and gives a raw +90.0 on the default
        // x axis. The RSSI passes through unchanged, and firmware 7 comes from the packet.
        send(A, -60, packet(2, 0, 16384, 0));
        assertEquals("beacon(90.0,-60)", last("beacon"));
        assertEquals(A, activity.selectedAddress);
        assertEquals(7, activity.lastSample.firmware);
    }

    @Test
    public void linkReportEveryHalfSecondWhileStarted() {
        start(true, true);
        send(A, -60, packet(2, 0, 16384, 0));
        // After 500 ms one sighting is expected with a rate of 0.333… and an age of 0.5.
        idle(500);
        String report = last("setEnlace");
        assertTrue(report, report.startsWith("setEnlace({\"mac\":\"" + A + "\",\"tags\":[{\"mac\":\"" + A
                + "\",\"rssi\":-60,\"tasa\":0.3333333333333333,\"hace\":0.5,\"actual\":true}],"));
        assertTrue(report, report.contains("\"diag\":\"g = (+0.00, +1.00, +0.00) · |g| 1.00\\nraw +90.0° · zero +0.0° · fw 7\\n"
                + "0.3 beacons\\/s from the tag · "));
        assertTrue(report, report.endsWith("BLE adv\\/s around\\nscanning · software filter\"})"));
        // After stop, no report may appear even over 2 s.
        controller.stop();
        js.clear();
        idle(2000);
        assertNull(last("setEnlace"));
    }

    @Test
    public void watchdogRestartsStoppedAndQuietScans() {
        start(true, true);
        long first = activity.scanner.lastScanStart;
        // A scan with no packets isn't restarted within 20 s, but is by 25 s.
        idle(20000);
        assertEquals(first, activity.scanner.lastScanStart);
        idle(5000);
        assertTrue(activity.scanner.lastScanStart > first);
        // A scan stopped from outside must be running again, once, within 5 s.
        activity.scanner.stopScan();
        idle(5000);
        assertTrue(activity.scanner.scanning);
        assertEquals(1, le().getActiveScans().size());
    }

    @Test
    public void throttlePutsOffTheFifthStart() {
        start(true, true);
        // The initial start plus four restarts makes five starts. The fifth is put off: still off
        // at 29 s, running by 31 s.
        for (int i = 0; i < 4; i++) {
            activity.scanner.restartScan("test");
        }
        assertFalse(activity.scanner.scanning);
        idle(29000);
        assertFalse(activity.scanner.scanning);
        idle(2000);
        assertTrue(activity.scanner.scanning);
    }

    @Test
    public void scanFailureReportsAndRetries() {
        start(true, true);
        // Code 1, SCAN_FAILED_ALREADY_STARTED, leaves the scan running. Code 2 stops it and shows
        // the error with its code.
        activity.scanner.scanCallback.onScanFailed(1);
        assertTrue(activity.scanner.scanning);
        activity.scanner.scanCallback.onScanFailed(2);
        assertFalse(activity.scanner.scanning);
        assertEquals("setBle({\"estado\":\"error\",\"texto\":\"Bluetooth scan failed (code 2). Retrying…\",\"accion\":\"\"})",
                last("setBle"));
        // The retry must start scanning within 5 s, and the next beacon returns the page to
        // escaneando.
        idle(5000);
        assertTrue(activity.scanner.scanning);
        send(A, -60, packet(2, 0, 16384, 0));
        assertTrue(last("setBle").contains("\"escaneando\""));
    }

    @Test
    public void bluetoothBroadcastsWhileStarted() {
        start(true, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The adapter state is set before each broadcast, so the check agrees with EXTRA_STATE 10
        // (STATE_OFF) or 12 (STATE_ON).
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, 10));
        ShadowLooper.idleMainLooper();
        assertTrue(last("setBle").contains("\"bt-apagado\""));
        assertFalse(activity.scanner.scanning);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, 12));
        ShadowLooper.idleMainLooper();
        assertTrue(last("setBle").contains("\"escaneando\""));
        assertTrue(activity.scanner.scanning);
        // Stop must remove the scan and unregister the state receiver.
        controller.stop();
        assertTrue(le().getActiveScans().isEmpty());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)).isEmpty());
    }

    @Test
    public void packetParsingBounds() {
        start(true, true);
        // In order, these are rejected: no record, a manufacturer length of 12 with only 10 bytes
        // after it, the name "KX", company bytes FF FE, kind 3, and length 10, which leaves one
        // axis byte short.
        send(A, -60, null);
        send(A, -60, new byte[]{3, 9, 'K', 'L', 12, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 2, 7, 0, 0, 0, 64, 0});
        send(A, -60, new byte[]{3, 9, 'K', 'X', 11, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 2, 7, 0, 0, 0, 64, 0, 0});
        send(A, -60, new byte[]{3, 9, 'K', 'L', 11, (byte) 0xFF, (byte) 0xFE, (byte) 0xFF, 2, 7, 0, 0, 0, 64, 0, 0});
        send(A, -60, packet(3, 0, 16384, 0));
        send(A, -60, new byte[]{3, 9, 'K', 'L', 10, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 2, 7, 0, 0, 0, 64, 0});
        assertNull(last("beacon"));
        // All six results are counted, but none may create a sighting.
        assertEquals(6, activity.scanResultCount);
        assertTrue(activity.sightings.isEmpty());
        byte[] shortName = packet(2, 0, 16384, 0);
        // AD type 8, the shortened name, is accepted too.
        shortName[1] = 8;
        send(A, -60, shortName);
        assertEquals("beacon(90.0,-60)", last("beacon"));
    }

    @Test
    public void selectionHoldsFreshTagBreaksTiesByOrderAndFollowsFixedMac() {
        start(true, true);
        // C is selected first. A and B, a second later and 20 dB stronger, must not take over
        // while C is fresh.
        send(C, -90, packet(2, 0, 16384, 0));
        idle(1000);
        send(A, -70, packet(2, 0, 16384, 0));
        send(B, -70, packet(2, 0, 16384, 0));
        assertEquals(C, activity.selectedAddress);
        idle(2000);
        js.clear();
        // C is now 3 s old. B ties with A, and A was seen first, so B isn't selected and sends no
        // beacon.
        send(B, -70, packet(2, 0, 16384, 0));
        assertNull(last("beacon"));
        send(A, -60, packet(2, 0, 16384, 0));
        assertEquals(A, activity.selectedAddress);
        // -67 equals 0.7 × (−70) + 0.3 × (−60), the earlier reading blended with the new one.
        assertEquals(-67.0, ((app.ble.DeviceSighting) activity.sightings.get(A)).smoothedRssi, 1e-9);
        // A fixed tag address wins even at −95, and its beacon is sent.
        prefs().edit().putString("mac", B).apply();
        send(B, -95, packet(2, 0, 16384, 0));
        assertEquals(B, activity.selectedAddress);
        assertEquals("beacon(90.0,-95)", last("beacon"));
    }

    @Test
    public void angleFollowsAxisZeroFoldAndInvert() {
        start(true, true);
        // Raw 90 minus a zero of −170 is 260, which folds to −100.
        prefs().edit().putFloat("cero", -170f).apply();
        send(A, -60, packet(2, 0, 16384, 0));
        assertEquals("beacon(-100.0,-60)", last("beacon"));
        prefs().edit().putFloat("cero", 90f).putBoolean("invertir", true).apply();
        // y = −16384 gives a raw −90. With a zero of 90 and inversion on, the expected value is
        // −180.0.
        send(A, -60, packet(2, 0, -16384, 0));
        assertEquals("beacon(-180.0,-60)", last("beacon"));
        prefs().edit().putString("eje", "y").putFloat("cero", 0f).apply();
        // invertir is still true, so on axis y the raw −90 is shown as 90.0 while lastValue keeps
        // the raw −90.
        send(A, -60, packet(2, 16384, 0, 0));
        assertEquals("beacon(90.0,-60)", last("beacon"));
        assertEquals(-90.0, activity.lastValue, 1e-9);
    }

    @Test
    public void linkReportDropsOldSightingsAndSortsByRssi() {
        start(true, true);
        send(A, -80, packet(2, 0, 16384, 0));
        send(B, -50, packet(2, 0, 16384, 0));
        idle(500);
        String report = last("setEnlace");
        // The report's leading mac is the selected tag A. Searching for A's mac followed by its
        // rssi finds A's tags entry, which must come after B's, the stronger one.
        assertTrue(report, report.indexOf("\"mac\":\"" + B) < report.indexOf("\"mac\":\"" + A + "\",\"rssi\""));
        // After another 60 s both sightings must be dropped from the report and from sightings.
        idle(60000);
        assertTrue(last("setEnlace").contains("\"tags\":[]"));
        assertTrue(activity.sightings.isEmpty());
    }
}
