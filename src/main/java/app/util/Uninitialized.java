/*
 * SafeLazy's marker for a value not yet computed.
 */
package app.util;

public final class Uninitialized {
    public static final Object VALUE = new Object();
}
