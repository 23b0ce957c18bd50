/*
 * Stand-in for androidx.activity's lifecycle container: the lifecycle (a) and the observers
 * added to it for one key (b).
 */
package b;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;

public final class e_2 {
    public final Lifecycle a;
    public final ArrayList b = new ArrayList();

    public e_2(Lifecycle a) {
        this.a = a;
    }
}
