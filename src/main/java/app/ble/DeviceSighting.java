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
    public final a0.b_2 timestamps;

    public DeviceSighting(String address) {
        this.address = address;
        // Placeholder until the first sample, which replaces it because sampleCount is still 0.
        this.smoothedRssi = -100.0d;
        this.timestamps = new a0.b_2();
    }

    /** Drops timestamps older than three seconds. */
    public final void pruneOldSamples(long now) {
        a0.b_2 samples = this.timestamps;
        while (!samples.isEmpty() && now - ((Number) samples.first()).longValue() > 3000L) {
            samples.removeFirst();
        }
    }
}
