/*
 * A no-argument function whose behavior depends on the int from construction. A value of 1 checks
 * whether the dispatcher's callback list has an element before index c. Every other value, 0
 * included, calls the dispatcher's a().
 */
package androidx.activity;

import java.util.ListIterator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class y_2 extends Lambda implements Function0 {
    public final int a;
    public final b0_2 b;

    public y_2(b0_2 dispatcher, int i) {
        super(0);
        this.a = i;
        this.b = dispatcher;
    }

    @Override
    public final Object invoke() {
        switch(this.a) {
            case 0:
                this.b.a();
                return Unit.INSTANCE;
            case 1: {
                app.util.TimestampQueue callbacks = this.b.b;
                // Starting at index c and asking hasPrevious looks only at the element just before
                // c; with c=0 nothing precedes it and Unit is returned.
                ListIterator iterator = callbacks.listIterator(callbacks.count);
                if (iterator.hasPrevious()) {
                    iterator.previous().getClass();
                    throw new ClassCastException();
                }
                return Unit.INSTANCE;
            }
            default:
                this.b.a();
                return Unit.INSTANCE;
        }
    }
}
