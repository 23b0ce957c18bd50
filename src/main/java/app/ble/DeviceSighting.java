/*
 * Holds the per-address signal state that BleScanner updates on each valid packet: smoothed RSSI,
 * last sighting time, sample count and recent timestamps.
 */
package app.ble;

public final class DeviceSighting {
    public final String address;
    public double smoothedRssi;
    public long lastSeen;
    public long sampleCount;
    public final app.util.TimestampQueue timestamps;

    public DeviceSighting(String address) {
        this.address = address;
        // Placeholder until the first sample, which replaces it because sampleCount is still 0.
        this.smoothedRssi = -100.0d;
        this.timestamps = new app.util.TimestampQueue();
    }

    /** Drops timestamps older than three seconds. */
    public final void pruneOldSamples(long now) {
        app.util.TimestampQueue samples = this.timestamps;
        while (!samples.isEmpty() && now - ((Number) samples.first()).longValue() > 3000L) {
            samples.removeFirst();
        }
    }
}
