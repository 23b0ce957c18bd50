/*
 * Stand-in for androidx.core's Insets: left (a), top (b), right (c), bottom (d) in px.
 */
package l;

public final class a_2 {
    public final int a;
    public final int b;
    public final int c;
    public final int d;

    public a_2(int left, int top, int right, int bottom) {
        this.a = left;
        this.b = top;
        this.c = right;
        this.d = bottom;
    }
}
