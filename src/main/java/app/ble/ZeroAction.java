/*
 * Runs one of three activity actions chosen by mode: setting the zero from the latest raw angle,
 * clearing the zero, or resending state to the page once it is ready.
 */
package app.ble;

import android.content.SharedPreferences;

import androidx.lifecycle.w_2;

import app.profile.ProfileCallback;

import com.pelbetia.sensebletower.MainActivity;

public final class ZeroAction implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int mode;

    public ZeroAction(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj) {
        int mode = this.mode;
        MainActivity mainActivity = (MainActivity) obj;
        switch (mode) {
            case 0:
                // lastValue is BleScanner's raw angle before zero and inversion, so after storing
                // it the current reading shows about 0. With no reading yet, nothing is stored.
                Double d = mainActivity.lastValue;
                if (d == null) {
                    mainActivity.sendNotice("No data from the tag yet");
                } else {
                    double rawValue = d.doubleValue();
                    w_2 settings = mainActivity.settings;
                    ((SharedPreferences) settings.a).edit().putFloat("cero", (float) rawValue).apply();
                    mainActivity.sendNotice("Zero set (raw " + ProfileCallback.formatSigned(d, 1) + "\u00b0)");
                    mainActivity.sendSettings();
                }
                break;
            case 1:
                w_2 settings = mainActivity.settings;
                ((SharedPreferences) settings.a).edit().putFloat("cero", 0.0f).apply();
                mainActivity.sendNotice("Zero cleared");
                mainActivity.sendSettings();
                break;
            default:
                // Marks the page ready, then resends the insets kept in lastBounds, the settings
                // and the BLE state.
                mainActivity.pageReady = true;
                mainActivity.runJs("torre.setInsets(" + mainActivity.lastBounds + ")");
                mainActivity.sendSettings();
                mainActivity.runJs("torre.setBle(" + mainActivity.state + ")");
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
