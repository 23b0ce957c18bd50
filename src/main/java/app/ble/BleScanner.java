/*
 * Turns BLE advertisements into tilt readings and runs the scanner that delivers them.
 * handleScanResult parses each advertisement and updates a per-address DeviceSighting in
 * activity.sightings. It then picks one tag as the selected one, and for that tag only it computes
 * an angle, stores it on the activity and sends it to the page through runJs. startScan, stopScan,
 * shutdown and restartScan share the running and scanning flags: startScan acts only while running
 * is set and scanning is clear, and stopScan clears scanning before it asks the system to stop.
 * Scan starts are throttled through recentScans and retries posted on the main-thread handler.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.w_2;

import app.profile.ProfileCallback;

import com.pelbetia.sensebletower.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/** Scans for BLE tags, tracks the signal of each one and sends the tilt of the selected tag to the web view. */
public final class BleScanner {
    public final BluetoothManager bluetoothManager;
    public final Handler handler;
    public final androidx.activity.i_2 restartScanTask;
    public final BleScanCallback scanCallback;
    public final RefreshTask scanTimeoutTask;
    /**
     * Elapsed-realtime stamps of successful scan starts, oldest first; startScan trims entries
     * older than 30 seconds and throttles new starts with what remains.
     */
    public final app.util.TimestampQueue recentScans;
    public final MainActivity activity;
    /**
     * running gates startScan and restartScan, and shutdown clears it; scanning is set only after
     * a successful system startScan call and is cleared by stopScan or BluetoothStateReceiver.
     */
    public boolean running;
    public boolean scanning;
    public long lastScanStart;
    public long lastResultTime;
    /** When set, the scan uses a hardware filter on the manufacturer data. */
    public boolean hardwareFilter;

    /**
     * The first activity supplies the BluetoothManager; the second is the one stored and updated
     * by scan results.
     */
    public BleScanner(MainActivity activity, MainActivity context) {
        this.activity = context;
        this.bluetoothManager = activity.getSystemService(BluetoothManager.class);
        this.handler = new Handler(Looper.getMainLooper());
        this.recentScans = new app.util.TimestampQueue();
        this.scanCallback = new BleScanCallback(this);
        this.restartScanTask = new androidx.activity.i_2(2, this);
        this.scanTimeoutTask = new RefreshTask(0, this);
    }

    /**
     * Runs for every scan result. lastResultTime and the activity's counter move even when the
     * packet is not a tag, so they show whether results are arriving at all.
     */
    public static final void handleScanResult(BleScanner scanner, ScanResult result) {
        scanner.lastResultTime = SystemClock.elapsedRealtime();
        MainActivity activity = scanner.activity;
        activity.scanResultCount += 1L;
        ScanRecord scanRecord = result.getScanRecord();
        byte[] bytes;
        if (scanRecord != null) {
            bytes = scanRecord.getBytes();
        } else {
            bytes = null;
        }
        Sample reading;
        if (bytes != null) {
            String name = null;
            byte[] payload = null;
            int end;
            // Walks the advertising fields: local name (types 8 and 9) and manufacturer data with company id 0xFFFF.
            for (int offset = 0; offset < bytes.length; offset = end) {
                // A zero length byte ends the data, and a field that would run past the buffer
                // stops parsing, which keeps the copy below in range.
                int fieldLength = bytes[offset] & 0xff;
                int typeIndex = offset + 1;
                end = typeIndex + fieldLength;
                if (fieldLength == 0 || end > bytes.length) {
                    break;
                }
                int type = bytes[typeIndex] & 0xff;
                int dataStart = offset + 2;
                if (type != 8 && type != 9) {
                    // The company id is read little-endian from the first two data bytes. A later
                    // matching field overwrites the name or payload taken from an earlier one.
                    if (type == 255 && end - dataStart >= 2 && (bytes[dataStart] & 0xff | (bytes[offset + 3] & 0xff) << 8) == 65535) {
                        // Skips the length, type and two company id bytes so the payload starts at
                        // the first manufacturer byte; the loop still advances by end. Example: a
                        // field of length 11 at offset 0 gives end 12 and the 8-byte payload
                        // bytes[4..12).
                        offset += 4;
                        payload = Arrays.copyOfRange(bytes, offset, end);
                    }
                } else {
                    name = new String(bytes, dataStart, end - dataStart, java.nio.charset.StandardCharsets.UTF_8);
                }
            }
            // Raw axis values are scaled by 1/16384.
            if ("KL".equals(name) && payload != null && payload.length >= 8 && (payload[0] & 0xff) == 2) {
                // The three scaled values and payload[1], read unsigned, build the Sample; any
                // packet failing the name, length or first-byte test yields no reading and is
                // ignored below.
                reading = new Sample(a0.a_2.j(payload, 2) * 6.103515625e-05, a0.a_2.j(payload, 4) * 6.103515625e-05,
                        a0.a_2.j(payload, 6) * 6.103515625e-05, payload[1] & 0xff);
            } else {
                reading = null;
            }
        } else {
            reading = null;
        }
        if (reading != null) {
            String address = result.getDevice().getAddress();
            int rssi = result.getRssi();
            long now = SystemClock.elapsedRealtime();
            LinkedHashMap sightings = activity.sightings;
            Object found = sightings.get(address);
            // Each address gets one sighting the first time it sends a valid reading; the map
            // keeps insertion order, which decides ties during selection.
            if (found == null) {
                found = new DeviceSighting(address);
                sightings.put(address, found);
            }
            DeviceSighting sighting = (DeviceSighting) found;
            long count = sighting.sampleCount;
            double smoothed;
            // The first sample replaces the initial -100; later ones move 30 percent toward the
            // new RSSI. Example: smoothed -70 and a reading of -60 give -70 + 10 * 0.3 = -67.
            if (count == 0L) {
                smoothed = rssi;
            } else {
                double previous = sighting.smoothedRssi;
                smoothed = previous + (rssi - previous) * 0.3;
            }
            sighting.smoothedRssi = smoothed;
            sighting.sampleCount = count + 1L;
            sighting.lastSeen = now;
            // Each valid packet adds one timestamp, and the list is then trimmed to the last three
            // seconds.
            sighting.timestamps.addLast(now);
            sighting.pruneOldSamples(now);
            // A valid reading moves a reported error state back to escaneando.
            if ("error".equals(activity.state.optString("estado"))) {
                MainActivity.showStatus(activity, "escaneando", null, 6);
            }
            w_2 settings = activity.settings;
            // A stored mac preference fixes the selection; it is compared with the device address
            // by exact string equality further down.
            String selected = ((SharedPreferences) settings.a).getString("mac", null);
            // Without a fixed address, stay with the current tag while it is fresh, else take the strongest fresh one.
            selection: {
                if (selected == null) {
                    String current = activity.selectedAddress;
                    if (current != null) {
                        DeviceSighting candidate = (DeviceSighting) sightings.get(current);
                        if (candidate != null) {
                            // A tag not seen for 3000 ms or more loses its hold, and the strongest
                            // fresh tag is chosen instead.
                            if (now - candidate.lastSeen >= 3000L) {
                                candidate = null;
                            }
                            if (candidate != null) {
                                selected = candidate.address;
                                break selection;
                            }
                        }
                    }
                    // The sighting updated above has lastSeen equal to now, so this list always
                    // holds at least that sighting and strongest is never null on this path.
                    ArrayList recent = new ArrayList<>();
                    for (Object value : sightings.values()) {
                        if (now - ((DeviceSighting) value).lastSeen < 3000L) {
                            recent.add(value);
                        }
                    }
                    Iterator iterator = recent.iterator();
                    Object best;
                    if (!iterator.hasNext()) {
                        best = null;
                    } else {
                        best = iterator.next();
                        if (iterator.hasNext()) {
                            double bestRssi = ((DeviceSighting) best).smoothedRssi;
                            do {
                                Object next = iterator.next();
                                double nextRssi = ((DeviceSighting) next).smoothedRssi;
                                // Only a strictly higher RSSI replaces the best, so on a tie the
                                // earlier sighting in map order wins.
                                if (Double.compare(bestRssi, nextRssi) < 0) {
                                    best = next;
                                    bestRssi = nextRssi;
                                }
                            } while (iterator.hasNext());
                        }
                    }
                    DeviceSighting strongest = (DeviceSighting) best;
                    if (strongest != null) {
                        selected = strongest.address;
                    } else {
                        selected = null;
                    }
                }
            }
            // Packets from other tags only update their sightings; the selected tag's packet also
            // becomes the activity's current reading and angle.
            if (address.equals(selected)) {
                activity.selectedAddress = address;
                activity.lastSample = reading;
                // The angle lies in the plane of z and the chosen axis: atan2(y, z) for 'x' and
                // atan2(-x, z) for 'y', in degrees. Example: axis x with y = 1 and z = 0 gives 90.
                // Any other axis character throws.
                char axis = activity.settings.c();
                double vertical = reading.z;
                double angle;
                if (axis != 'x') {
                    if (axis != 'y') {
                        throw new IllegalArgumentException("eje debe ser 'x' o 'y'");
                    }
                    angle = Math.toDegrees(Math.atan2(-reading.x, vertical));
                } else {
                    angle = Math.toDegrees(Math.atan2(reading.y, vertical));
                }
                // lastValue keeps the raw angle before the zero offset and inversion; ZeroAction
                // stores this value as the new zero.
                activity.lastValue = angle;
                // With any source other than ble, the angle is still stored but nothing is sent to
                // the page.
                String source = ((SharedPreferences) activity.settings.a).getString("fuente", "ble");
                if (source.equals("ble")) {
                    // Angle relative to the stored zero, normalised to (-180, 180].
                    double relative = (angle - ((SharedPreferences) activity.settings.a).getFloat("cero", 0.0F)) % 360.0;
                    // Java's % keeps the sign of the dividend, so the result lies in (-360, 360)
                    // and the two checks fold it. Example: angle -170 with zero 170 gives -340,
                    // then 20; angle 170 with zero -170 gives 340, then -20.
                    if (relative > 180.0) {
                        relative -= 360.0;
                    }
                    if (relative <= -180.0) {
                        relative += 360.0;
                    }
                    // The page gets the zeroed angle, negated when invertir is set, together with
                    // this packet's raw RSSI rather than the smoothed value.
                    activity.runJs("torre.beacon("
                            + ProfileCallback.formatFixed(((SharedPreferences) activity.settings.a).getBoolean("invertir", false) ? -relative : relative, 1) + ","
                            + rssi + ")");
                    return;
                }
            }
        }
    }

    /**
     * Does nothing unless running is set and no scan is active.
     */
    public final void startScan() {
        long now;
        if (running && !scanning) {
            now = SystemClock.elapsedRealtime();
            // Drops scan starts older than 30 seconds.
            while (!recentScans.isEmpty() && now - ((Number) recentScans.first()).longValue() > 30000L) {
                recentScans.removeFirst();
            }
            // When recentScans.count is 4 or more, the start is put off until 200 ms after the oldest
            // remaining start leaves the 30 s window. Example: an oldest start 10000 ms ago gives
            // a delay of 30200 - 10000 = 20200 ms. Removing callbacks first keeps at most one
            // restart pending.
            if (recentScans.count >= 4) {
                long delay = 30200L - (now - ((Number) recentScans.first()).longValue());
                handler.removeCallbacks(restartScanTask);
                handler.postDelayed(restartScanTask, delay);
                return;
            }
            BluetoothManager manager = bluetoothManager;
            if (manager != null) {
                BluetoothAdapter adapter = manager.getAdapter();
                if (adapter != null) {
                    // A missing manager, adapter or LE scanner, or a disabled adapter, returns
                    // without scheduling a retry, and scanning stays false until the next call.
                    if (!adapter.isEnabled()) {
                        adapter = null;
                    }
                    if (adapter != null) {
                        BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
                        if (bluetoothLeScanner == null) {
                            return;
                        }
                        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE).setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT).setReportDelay(0L).build();
                        // The hardware filter matches manufacturer id 65535 whose first data byte
                        // is 2 under a full mask, the same test handleScanResult applies in
                        // software; without it the filter list is null.
                        List filters = hardwareFilter ? java.util.Collections.singletonList(new ScanFilter.Builder().setManufacturerData(65535, new byte[]{2}, new byte[]{-1}).build()) : null;
                        try {
                            bluetoothLeScanner.startScan(filters, settings, scanCallback);
                            // Only successful starts count toward the throttle window.
                            scanning = true;
                            recentScans.addLast(now);
                            lastScanStart = now;
                            Log.i("EscanerBle", "escaneando (filtro hardware: " + hardwareFilter + ")");
                            return;
                        } catch (Exception e) {
                            Log.w("EscanerBle", "no se pudo escanear", e);
                            // A failed start is retried after 5 seconds, replacing any pending
                            // restart.
                            handler.removeCallbacks(restartScanTask);
                            handler.postDelayed(restartScanTask, 5000L);
                            return;
                        }
                    }
                    return;
                }
            }
            return;
        }
    }

    /**
     * Clears scanning before touching the system scanner, so the flag is false even when the
     * adapter is gone or the stop call throws.
     */
    public final void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        try {
            BluetoothManager manager = bluetoothManager;
            if (manager != null) {
                BluetoothAdapter adapter = manager.getAdapter();
                if (adapter != null) {
                    BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
                    if (bluetoothLeScanner != null) {
                        bluetoothLeScanner.stopScan(this.scanCallback);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Log.w("EscanerBle", "no se pudo parar el escaneo", e);
        }
    }

    /**
     * Clears running first, so startScan and restartScan do nothing afterwards; then removes both
     * pending tasks and stops any active scan.
     */
    public final void shutdown() {
        running = false;
        handler.removeCallbacks(restartScanTask);
        handler.removeCallbacks(scanTimeoutTask);
        stopScan();
    }

    /** Restarts a running scan, logging the reason. */
    public final void restartScan(String reason) {
        // Does nothing after shutdown; the new start may still be put off by the throttle in
        // startScan.
        if (!running) {
            return;
        }
        Log.i("EscanerBle", "reinicio del escaneo: ".concat(reason));
        stopScan();
        startScan();
    }
}
