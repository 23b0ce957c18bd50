/*
 * Stand-in for an androidx.core constant read by MainActivity.
 */
package p;

public final class h_2 {
    public static final int a = 0;
}
