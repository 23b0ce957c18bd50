/*
 * Holds two final references with value equality and hashing, and either element may be null.
 */
package app.util;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair implements Serializable {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Pair)) {
            return false;
        } else {
            Pair otherPair = (Pair)other;
            // Compares element by element with null-safe equality, so (null, x) equals another
            // (null, x).
            if (!Intrinsics.areEqual(this.first, otherPair.first)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.second, otherPair.second);
            }
        }
    }

    public final int hashCode() {
        // Null elements hash as 0; for example, a first hashing to 2 and a second hashing to 5
        // give 2*31+5 = 67.
        int firstHash = this.first == null ? 0 : this.first.hashCode();
        Object second = this.second;
        return firstHash * 31 + (second == null ? 0 : second.hashCode());
    }

    public final String toString() {
        // Produces "(a, b)", with a null element printed as "null".
        return "(" + this.first + ", " + this.second + ")";
    }
}
