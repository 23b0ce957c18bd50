/*
 * Immutable reading of three axis values plus a firmware number, compared by value.
 */
package app.ble;

public final class Sample {
    public final double x;
    public final double y;
    public final double z;
    public final int firmware;

    public Sample(double x, double y, double z, int firmware) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.firmware = firmware;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Muestra(x=");
        sb.append(this.x);
        sb.append(", y=");
        sb.append(this.y);
        sb.append(", z=");
        sb.append(this.z);
        sb.append(", firmware=");
        sb.append(this.firmware);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Folds x, y, z and firmware with multiplier 31, using Double.hashCode so that it matches
        // equals.
        return Integer.hashCode(this.firmware) + ((Double.hashCode(this.z) + ((Double.hashCode(this.y) + (Double.hashCode(this.x) * 31)) * 31)) * 31);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Sample)) {
            return false;
        }
        Sample sample = (Sample) obj;
        // Double.compare treats NaN as equal to NaN and +0.0 as different from -0.0, unlike ==,
        // and hashCode follows the same rule.
        if (Double.compare(this.x, sample.x) != 0 || Double.compare(this.y, sample.y) != 0 || Double.compare(this.z, sample.z) != 0 || this.firmware != sample.firmware) {
            return false;
        }
        return true;
    }
}
