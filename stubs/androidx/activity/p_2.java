/*
 * Stand-in for androidx.activity's edge-to-edge defaults: the default light scrim colour.
 */
package androidx.activity;

public final class p_2 {
    public static final int a = 0xE6FFFFFF;
}
