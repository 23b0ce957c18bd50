/*
 * Stand-in for androidx.webkit's asset loader route: the path handler (a) of one route.
 */
package o;

import androidx.lifecycle.w_2;

public final class a_2 {
    public final w_2 a;

    public a_2(w_2 a) {
        this.a = a;
    }
}
