/*
 * Sorts DeviceSighting objects by descending smoothed RSSI.
 */
package app.ble;

import java.util.Comparator;

/** Orders sightings by smoothed RSSI, strongest first. */
public final class RssiComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // Reversed order: -50 sorts before -70.
        return Double.compare(((DeviceSighting) obj2).smoothedRssi, ((DeviceSighting) obj).smoothedRssi);
    }
}
