/*
 * Holds a lock object, an initially empty list and a boolean flag. The constructor null-checks
 * only the executor and stores neither argument.
 */
package androidx.activity;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

public final class w_2 {
    public boolean b;
    public final Object a;
    public final ArrayList c;

    public w_2(Executor executor, kotlin.jvm.functions.Function0 callback) {
        Intrinsics.checkNotNullParameter(executor, "executor");
        this.a = new Object();
        this.c = new ArrayList<>();
    }
}
