/*
 * Forwards activity results to refreshScanState and reports window insets to the page in
 * density-independent units. b takes four values from the insets and divides each by the display
 * density through DensityFormatter. It joins them with commas, stores the text in lastBounds and
 * passes it to torre.setInsets.
 */
package app.ble;

import com.pelbetia.sensebletower.MainActivity;

import java.util.Arrays;
import java.util.Map;

import p.z_2;

public final class ActivityCallback implements p.b_2 {
    public final int tag;
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity, int tag) {
        this.tag = tag;
        this.activity = activity;
    }

    @Override
    public final void a(Object obj) {
        int tag = this.tag;
        MainActivity mainActivity = this.activity;
        // Both cases only refresh the scan state; the tag decides only how the argument is cast.
        switch (tag) {
            case 0:
                Map map = (Map) obj;
                mainActivity.refreshScanState();
                break;
            default:
                b.b_2 activityResult = (b.b_2) obj;
                mainActivity.refreshScanState();
                break;
        }
    }

    @Override
    public final z_2 b(z_2 windowInsets) {
        l.a_2 bars = windowInsets.a.f(647);
        MainActivity mainActivity = this.activity;
        float density = mainActivity.getResources().getDisplayMetrics().density;
        // Values are sent in the order b, c, d, a of the bars object.
        Iterable values = Arrays.asList(bars.b, bars.c, bars.d, bars.a);
        DensityFormatter densityFormatter = new DensityFormatter(density);
        StringBuilder sb = new StringBuilder();
        int count = 0;
        // Commas go only between values. Example: density 2.0 and values 48, 0, 96, 0 pass 24, 0,
        // 48 and 0 to formatFixed.
        for (Object value : values) {
            if (++count > 1) {
                sb.append(",");
            }
            sb.append(densityFormatter.invoke(value));
        }
        String string = sb.toString();
        // Kept so ZeroAction can resend the insets when it marks the page ready.
        mainActivity.lastBounds = string;
        mainActivity.runJs("torre.setInsets(" + string + ")");
        return z_2.b;
    }
}
