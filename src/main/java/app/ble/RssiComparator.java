/*
 * Sorts DeviceSighting objects by descending smoothed RSSI.
 */
package app.ble;

import java.util.Comparator;

/** Orders sightings by smoothed RSSI, strongest first. */
public final class RssiComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        Double d = ((DeviceSighting) obj).smoothedRssi;
        Double d2 = ((DeviceSighting) obj2).smoothedRssi;
        // Reversed compareTo: -50 sorts before -70.
        return d == d2 ? 0 : d2.compareTo(d);
    }
}
