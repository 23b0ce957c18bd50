/*
 * Formats numbers for display and logs profile-installation events under the "ProfileInstaller"
 * tag. The int passed at construction selects the behaviour: mode 1 silences both callbacks, and
 * any other mode logs them. The listener-array constructor uses mode 0, so logging is on. The two
 * static formatters build a printf pattern from the decimal count and format with Locale.US, so
 * the decimal separator is always a dot.
 */
package app.profile;

import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

import app.profile.io.ProfileListener;

public final class ProfileCallback implements ProfileListener {
    public final int mode;

    /**
     * Mode 1 turns off all logging in onCompressed and onResult, and any other value turns it on.
     */
    public ProfileCallback(int i) {
        this.mode = i;
    }

    private final void handleResult(int i, Object obj) {
    }

    private final void reset() {
    }

    public ProfileCallback(ProfileListener[] listeners) {
        this.mode = 0;
    }

    /**
     * The pattern is "%+.<decimals>f", so the sign is always printed; formatSigned(1.234, 2)
     * builds "%+.2f" and returns "+1.23".
     */
    public static final String formatSigned(double value, int decimals) {
        StringBuilder sb = new StringBuilder("%+.");
        sb.append(decimals);
        sb.append("f");
        String pattern = sb.toString();
        Locale locale = Locale.US;
        Object[] objArr = {Double.valueOf(value)};
        String format = String.format(locale, pattern, Arrays.copyOf(objArr, objArr.length));
        return format;
    }

    /**
     * Works like formatSigned but without the forced sign, and takes any Number through
     * doubleValue(); formatFixed(3.14159, 1) gives "3.1", and formatFixed(3.6, 0) gives "4" with
     * no decimal point.
     */
    public static String formatFixed(Number value, int i) {
        StringBuilder sb = new StringBuilder("%.");
        sb.append(i);
        sb.append("f");
        String pattern = sb.toString();
        Object[] args = {Double.valueOf(value.doubleValue())};
        String format = String.format(Locale.US, pattern, Arrays.copyOf(args, args.length));
        return format;
    }

    @Override
    public void onCompressed() {
        // ProfileSource.openProfile calls this when the profile asset cannot be opened because it
        // is stored compressed.
        switch (this.mode) {
            case 1:
                return;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                return;
        }
    }

    @Override
    public void onResult(int i, Object obj) {
        String str;
        switch (this.mode) {
            case 1:
                return;
            default:
                // Codes 1 to 8, 10 and 11 map to fixed names, while 9 and any unknown code give an
                // empty message.
                switch (i) {
                    case 1:
                        str = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        str = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        str = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        str = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        str = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        str = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 9:
                    default:
                        str = "";
                        break;
                    case 10:
                        str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                }
                // Failure results carry the causing Throwable
                if (i != 6 && i != 7) {
                    // Code 8 is also logged as an error with obj cast to Throwable, so codes 6, 7
                    // and 8 need a Throwable or null in obj; every other code is logged at debug
                    // level and obj is ignored.
                    if (i == 8) {
                        Log.e("ProfileInstaller", str, (Throwable) obj);
                        return;
                    }
                    Log.d("ProfileInstaller", str);
                    return;
                }
                // Only codes 6 and 7 reach this line.
                Log.e("ProfileInstaller", str, (Throwable) obj);
                return;
        }
    }
}
