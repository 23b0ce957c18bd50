/*
 * Stand-in for androidx.activity's SystemBarStyle: the style of one bar.
 */
package androidx.activity;

public final class c0 {
}
