/*
 * Computes a value on first request and caches it, using double-checked locking so that a
 * successful initializer runs at most once across threads. A sentinel marks the not-yet-computed
 * state, which lets null be cached as a real result.
 */
package app.util;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SafeLazy implements Serializable {

    public Function0<?> initializer;
    /**
     * Volatile so the unlocked fast-path read sees a value written by another thread.
     */
    public volatile Object value;
    public final Object lock;

    public SafeLazy(Function0<?> initializer) {
        this.initializer = initializer;
        this.value = Uninitialized.VALUE;
        this.lock = this;
    }

    // Comprobar si ya se ha inicializado usando un chequeo doble
    public final Object getValue() {

        Object value = this.value;

        if (value != Uninitialized.VALUE) {
            return value;
        }
        synchronized(lock) {
            // Reread under the lock, because another thread may have finished initializing between
            // the first check and taking the lock.
            Object current = this.value;

            if (current == Uninitialized.VALUE) {
               Function0<?> initializer = this.initializer;
               Intrinsics.checkNotNull(initializer);
               current = initializer.invoke();

               this.value = current;
               // Dropping the initializer lets its captured objects be collected; if invoke
               // throws, value stays unset and a later call retries.
               this.initializer = null;
            }
            return current;
            }
    }

    public final String toString() {
        // Reports the state without forcing initialization.
        return (this.value != Uninitialized.VALUE)
                ? String.valueOf(getValue())
                : "Lazy value not initialized yet.";
    }
}
