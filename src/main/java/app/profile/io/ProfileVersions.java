/*
 * Profile format version headers, by the Android version that reads them.
 */
package app.profile.io;

public final class ProfileVersions {
    public static final byte[] API_26 = {'0', '0', '5', 0};
    public static final byte[] API_27 = {'0', '0', '9', 0};
    public static final byte[] API_28 = {'0', '1', '0', 0};
    public static final byte[] API_31 = {'0', '1', '5', 0};
}
