/*
 * Stand-in for androidx.core's callback pair: a result callback (a) and an insets listener (b).
 */
package p;

public interface b_2 {
    void a(Object result);

    z_2 b(z_2 insets);
}
