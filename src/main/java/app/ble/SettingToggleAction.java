/*
 * Builds a callback that, when run with the main activity, stores one boolean setting through
 * SharedPreferences and then calls sendSettings. The kind given at construction picks the branch:
 * 0 writes "invertir", and any other value writes "filtro" and also sets the scanner's hardware
 * filter and restarts its scan. A missing settings object throws before anything is written.
 */
package app.ble;

import android.content.SharedPreferences;

import androidx.lifecycle.w_2;


import com.pelbetia.sensebletower.MainActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/** Modificador de uno de los ajustes. */
public final class SettingToggleAction implements Function1<Object, Object> {

   /**
    * Branch selector for invoke: 0 means invert, and every other value takes the filter branch.
    */
   public final int kind;
   public final boolean flag;

    public SettingToggleAction(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object obj) {

      switch (kind) {

         case 0: {
            MainActivity main = (MainActivity) obj;
            Intrinsics.checkNotNullParameter(main, "$this$main");

            w_2 settings = main.settings;
            if (settings == null) {
               Intrinsics.throwUninitializedPropertyAccessException("ajustes");
               throw null;
            }

            ((SharedPreferences) settings.a).edit().putBoolean("invertir", flag).apply();
            // Runs only after the edit has been applied.
            main.sendSettings();
            return kotlin.Unit.INSTANCE;
         }

         default: {
            MainActivity main = (MainActivity) obj;
            Intrinsics.checkNotNullParameter(main, "$this$main");

            w_2 settings = main.settings;
            if (settings == null) {
               Intrinsics.throwUninitializedPropertyAccessException("ajustes");
               throw null;
            }

            ((SharedPreferences) settings.a).edit().putBoolean("filtro", flag).apply();
            // The preference is already written by this point, so a missing scanner throws with
            // the stored flag changed but the scanner untouched.
            BleScanner scanner = main.scanner;
            if (scanner == null) {
               Intrinsics.throwUninitializedPropertyAccessException("escaner");
               throw null;
            }

            scanner.hardwareFilter = flag;
            // The scan is restarted so the new hardwareFilter value takes effect.
            scanner.restartScan("filtro");

            main.sendSettings();
            return kotlin.Unit.INSTANCE;
         }
      }
    }
}
