/*
 * A Runnable that reschedules itself and does one of two jobs, chosen by mode. Mode 0 takes a
 * BleScanner and checks it every 5 s while it is running. Any other mode takes a MainActivity and,
 * every 500 ms, drops stale tag sightings, updates a smoothed advertisement rate and sends a JSON
 * snapshot of tags and diagnostics to the page through runJs. Each run posts itself again on the
 * target's handler. It keeps going until the watchdog finds running false or the report throws.
 */
package app.ble;

import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.lifecycle.w_2;

import com.pelbetia.sensebletower.MainActivity;

import app.profile.ProfileCallback;
import app.util.TimestampQueue;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RefreshTask implements Runnable {
    public final int mode;
    public final Object target;

    public RefreshTask(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        try {
            int i = this.mode;
            Object obj = this.target;
            switch (i) {
                case 0:
                    // Scan watchdog: restarts the scan when it stopped, ran too long or went quiet
                    BleScanner bleScanner = (BleScanner) obj;
                    if (bleScanner.running) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        // Quiet time counts from the later of the last result and the last scan
                        // start, so a freshly restarted scan is not judged silent. For example,
                        // start 100000 ms, last result 130000 and now 155000 give 25000, which is
                        // over the 20 s software-filter limit and causes a restart.
                        long quietTime = elapsedRealtime - Math.max(bleScanner.lastResultTime, bleScanner.lastScanStart);
                        if (!bleScanner.scanning) {
                            bleScanner.startScan();
                        } else if (elapsedRealtime - bleScanner.lastScanStart > 600000) {
                            bleScanner.restartScan("periódico");
                        } else if (quietTime > (bleScanner.hardwareFilter ? 60000L : 20000L)) {
                            bleScanner.restartScan("mudo");
                        }
                        // The task is posted again only while running is true, so clearing running
                        // ends the loop at the next check.
                        bleScanner.handler.postDelayed(this, 5000L);
                    }
                    return;
                default:
                    // Pushes the tag list and diagnostics to the web page every 500 ms
                    MainActivity mainActivity = (MainActivity) obj;
                    long now = SystemClock.elapsedRealtime();
                    LinkedHashMap linkedHashMap = mainActivity.sightings;
                    Iterator it = linkedHashMap.values().iterator();
                    while (it.hasNext()) {
                        DeviceSighting deviceSighting = (DeviceSighting) it.next();
                        // Sightings not seen for more than 60 s are dropped; removing through the
                        // iterator keeps the iteration over the map valid.
                        if (now - deviceSighting.lastSeen > 60000) {
                            it.remove();
                        }
                    }
                    long resultCount = mainActivity.scanResultCount;
                    // The change in scanResultCount since the last report, times 1000/500, is a
                    // per-second rate for the 500 ms period, and it is blended into
                    // advertisementRate with weight 0.4. For example, a rate of 10 and a change of
                    // 8 give 16/s and a new rate of 12.4.
                    long elapsed = resultCount - mainActivity.lastReportedCount;
                    mainActivity.lastReportedCount = resultCount;
                    double previous = mainActivity.advertisementRate;
                    mainActivity.advertisementRate = (elapsed * 1000.0d / 500L - previous) * 0.4d + previous;
                    JSONArray jSONArray = new JSONArray();
                    Collection values = linkedHashMap.values();
                    // Sorting a copied array leaves the map's own order unchanged, and
                    // RssiComparator runs only for two or more sightings.
                    Object[] array = values.toArray(new Object[0]);
                    Arrays.sort(array, new RssiComparator());
                    List sorted = Arrays.asList(array);
                    Iterator it2 = sorted.iterator();
                    while (it2.hasNext()) {
                        DeviceSighting sighting = (DeviceSighting) it2.next();
                        JSONObject entry = new JSONObject().put("mac", sighting.address).put("rssi", Math.round(sighting.smoothedRssi));
                        // Old timestamps are pruned before count is read. count × 1000 / 3000
                        // equals count / 3, so 6 samples give a "tasa" of 2.0. "hace" is the
                        // seconds since the tag was last seen, and "actual" marks the entry whose
                        // address equals selectedAddress.
                        sighting.pruneOldSamples(now);
                        TimestampQueue timestamps = sighting.timestamps;
                        jSONArray.put(entry.put("tasa", (timestamps.count * 1000.0d) / 3000)
                                .put("hace", (now - sighting.lastSeen) / 1000.0d)
                                .put("actual", sighting.address.equals(mainActivity.selectedAddress)));
                    }
                    DeviceSighting currentTag = null;
                    String str = mainActivity.selectedAddress;
                    if (str != null) {
                        // The entry keyed by selectedAddress, if it is still in the map after
                        // pruning, supplies the tag rate below.
                        currentTag = (DeviceSighting) linkedHashMap.get(str);
                    }
                    StringBuilder sb = new StringBuilder();
                    Sample sample = mainActivity.lastSample;
                    if (sample != null) {
                        double z = sample.z;
                        double y = sample.y;
                        double x = sample.x;
                        // Prints each axis with its sign and two decimals, plus the vector length;
                        // (0, 0, 1) gives "g = (+0.00, +0.00, +1.00) · |g| 1.00".
                        sb.append("g = (" + ProfileCallback.formatSigned(x, 2) + ", " + ProfileCallback.formatSigned(y, 2) + ", " + ProfileCallback.formatSigned(z, 2) + ") · |g| " + ProfileCallback.formatFixed(Double.valueOf(Math.sqrt(z * z + (y * y + x * x))), 2) + "\n");
                        Double lastValue = mainActivity.lastValue;
                        // A missing lastValue is shown as "+0.0", and the stored offset "cero"
                        // defaults to 0.
                        String rawAngle = ProfileCallback.formatSigned(lastValue != null ? lastValue.doubleValue() : 0.0d, 1);
                        w_2 settings = mainActivity.settings;
                        float zero = ((SharedPreferences) settings.a).getFloat("cero", 0.0f);
                        sb.append("raw " + rawAngle + "° · zero " + ProfileCallback.formatSigned(zero, 1) + "° · fw " + sample.firmware + "\n");
                    }
                    // Stays "0" when selectedAddress is null or has no sighting in the map.
                    String tagRate = "0";
                    if (currentTag != null) {
                        currentTag.pruneOldSamples(now);
                        TimestampQueue tagTimestamps = currentTag.timestamps;
                        tagRate = ProfileCallback.formatFixed(Double.valueOf((tagTimestamps.count * 1000.0d) / 3000), 1);
                    }
                    // advertisementRate is printed with no decimals.
                    sb.append(tagRate + " beacons/s from the tag · " + ProfileCallback.formatFixed(Double.valueOf(mainActivity.advertisementRate), 0) + " BLE adv/s around\n");
                    BleScanner scanner = mainActivity.scanner;
                    String filterText = " · hardware filter";
                    sb.append(scanner.scanning ? "scanning" : "not scanning");
                    if (!scanner.hardwareFilter) {
                        filterText = " · software filter";
                    }
                    sb.append(filterText);
                    String diag = sb.toString();
                    String mac = mainActivity.selectedAddress;
                    // A null selectedAddress is sent as an empty string, so the page always gets the
                    // mac field.
                    JSONObject payload = new JSONObject().put("mac", mac != null ? mac : "");
                    payload.put("tags", jSONArray);
                    payload.put("diag", diag);
                    // JSONObject's string form is a JSON literal, which is placed directly as the
                    // argument of the JavaScript call.
                    mainActivity.runJs("torre.setEnlace(" + payload + ")");
                    // The task reschedules itself last, so any exception above stops the 500 ms
                    // refresh.
                    mainActivity.handler.postDelayed(this, 500L);
                    return;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // JSONObject.put declares JSONException; it is rethrown unchecked from run()
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the original Throwable is thrown unchanged
        // whether it is checked or not. The RuntimeException return type lets the caller write
        // throw.
        throw (T) thrown;
    }
}
