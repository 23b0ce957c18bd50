/*
 * A one-argument function with two branches, chosen by the int given at construction. Both
 * branches null-check the argument as a back event and open a list iterator at index c of the
 * dispatcher's callback list. Because the iterator starts at c and the code asks hasPrevious, the
 * element just before c is the only one examined. When c is 0 or the list is empty, the call
 * returns Unit at once.
 */
package androidx.activity;

import java.util.ListIterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class x extends Lambda implements Function1 {
    public final int a;
    public final b0_2 b;

    public x(b0_2 dispatcher, int i) {
        super(1);
        this.a = i;
        this.b = dispatcher;
    }

    @Override
    public final Object invoke(Object p1) {
        // Both cases run identical steps, so the value of a changes nothing observable here.
        switch(this.a) {
            case 0: {
                Intrinsics.checkNotNullParameter((b_2) p1, "backEvent");
                app.util.TimestampQueue callbacks = this.b.b;
                // For a list of three elements with c=3, the iterator starts past the end and
                // hasPrevious reports the last element.
                ListIterator iterator = callbacks.listIterator(callbacks.count);
                if (iterator.hasPrevious()) {
                    iterator.previous().getClass();
                    throw new ClassCastException();
                }
                return Unit.INSTANCE;
            }
            default: {
                Intrinsics.checkNotNullParameter((b_2) p1, "backEvent");
                app.util.TimestampQueue callbacks = this.b.b;
                ListIterator iterator = callbacks.listIterator(callbacks.count);
                if (iterator.hasPrevious()) {
                    iterator.previous().getClass();
                    throw new ClassCastException();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
