/*
 * Divides an Integer pixel count by densityScale and formats the result with
 * ProfileCallback.formatFixed and precision argument 1.
 */
package app.ble;

import app.profile.ProfileCallback;

public final class DensityFormatter implements kotlin.jvm.functions.Function1<Object, Object> {
    /**
     * A zero scale would give an infinite or NaN quotient.
     */
    public final float densityScale;

    public DensityFormatter(float densityScale) {
        this.densityScale = densityScale;
    }

    @Override
    public final Object invoke(Object obj) {
        int value = ((Integer) obj).intValue();
        return ProfileCallback.formatFixed(value / densityScale, 1);
    }
}
