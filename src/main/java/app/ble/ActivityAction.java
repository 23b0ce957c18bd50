/*
 * Applies a string to the activity, with kind choosing the action. Kind 0 sets the tilt axis and
 * kind 1 sets the fixed tag address. Kind 2 handles three named commands by opening Bluetooth,
 * permission or location screens, and any other kind switches the angle source. Settings are
 * written to the SharedPreferences behind mainActivity.settings, and most cases then call
 * sendSettings so the page sees the new values.
 */
package app.ble;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.lifecycle.w_2;

import com.pelbetia.sensebletower.MainActivity;

import java.util.Locale;

/** Actions run on the activity; the kind selects which one. */
public final class ActivityAction implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int kind;
    public final String text;

    public ActivityAction(String str, int kind) {
        this.kind = kind;
        this.text = str;
    }

    @Override
    public final Object invoke(Object obj) {
        Intent intent;
        int kind = this.kind;
        String str = this.text;
        MainActivity mainActivity = (MainActivity) obj;
        switch (kind) {
            case 0:
                Character first;
                // Only the first character counts, and it must be a lower-case x or y; an empty
                // string or anything else returns without sending settings. Example: "yes" selects
                // y, while "X" is ignored.
                if (str.length() == 0) {
                    first = null;
                } else {
                    first = str.charAt(0);
                }
                Character axis = null;
                if (first == null) {
                    return kotlin.Unit.INSTANCE;
                }
                char firstChar = first.charValue();
                if (firstChar == 'x' || firstChar == 'y') {
                    axis = Character.valueOf(firstChar);
                }
                if (axis == null) {
                    return kotlin.Unit.INSTANCE;
                }
                char axisChar = axis.charValue();
                w_2 settings = mainActivity.settings;
                // Changing the axis resets the zero, because the stored zero was an angle on the
                // other axis; picking the current axis changes nothing but still resends settings.
                if (axisChar != settings.c()) {
                    w_2 axisSettings = mainActivity.settings;
                    ((SharedPreferences) axisSettings.a).edit().putString("eje", String.valueOf(axisChar)).apply();
                    w_2 zeroSettings = mainActivity.settings;
                    ((SharedPreferences) zeroSettings.a).edit().putFloat("cero", 0.0f).apply();
                    mainActivity.sendNotice("Axis " + Character.toUpperCase(axisChar) + ": set the zero again");
                }
                mainActivity.sendSettings();
                break;
            case 1:
                w_2 macSettings = mainActivity.settings;
                Locale locale = Locale.ROOT;
                // Upper-casing with Locale.ROOT avoids locale-specific case rules, so a lower-case
                // entry can still equal the address that BleScanner compares with equals.
                String mac = str.toUpperCase(locale);
                // A blank address is stored as null.
                int position = 0;
                while (true) {
                    if (position >= mac.length()) {
                        mac = null;
                        break;
                    }
                    char current = mac.charAt(position);
                    if (!Character.isWhitespace(current) && !Character.isSpaceChar(current)) {
                        break;
                    }
                    position++;
                }
                ((SharedPreferences) macSettings.a).edit().putString("mac", mac).apply();
                mainActivity.selectedAddress = null;
                mainActivity.sendSettings();
                break;
            case 2:
                String command = str;
                try {
                    // The switch runs on the strings' hash codes, and each case confirms with
                    // equals; an unknown command does nothing.
                    switch (command.hashCode()) {
                        case -979965572:
                            if (command.equals("bt-apagado")) {
                                mainActivity.enableBluetoothLauncher.a(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"));
                                break;
                            }
                            break;
                        case -463124576:
                            if (command.equals("sin-permiso")) {
                                String[] permissions = mainActivity.permissions;
                                // Before any earlier request, the permissions are requested
                                // directly; after one, the loop below decides what to do.
                                if (mainActivity.permissionRequested) {
                                    int length = permissions.length;
                                    int index = 0;
                                    // Without a rationale for any permission, the app settings are opened instead.
                                    while (true) {
                                        if (index < length) {
                                            // The first permission that has a rationale triggers a
                                            // new request for the whole array.
                                            if (!mainActivity.shouldShowRequestPermissionRationale(permissions[index])) {
                                                index++;
                                            } else {
                                                mainActivity.permissionLauncher.a(permissions);
                                                break;
                                            }
                                        } else {
                                            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", mainActivity.getPackageName(), null));
                                            mainActivity.startActivity(intent);
                                            break;
                                        }
                                    }
                                } else {
                                    mainActivity.permissionLauncher.a(permissions);
                                }
                            }
                            break;
                        case 541322730:
                            if (command.equals("sin-ubicacion")) {
                                intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                                mainActivity.startActivity(intent);
                                break;
                            }
                            break;
                    }
                } catch (Exception e) {
                    mainActivity.sendNotice("Not available on this phone");
                }
                break;
            default:
                // Only ble and sim are accepted; with any source other than ble, BleScanner stops
                // sending angles to the page. refreshScanState runs after the value is saved.
                if (str.equals("ble") || str.equals("sim")) {
                    w_2 sourceSettings = mainActivity.settings;
                    ((SharedPreferences) sourceSettings.a).edit().putString("fuente", str).apply();
                    mainActivity.sendSettings();
                    mainActivity.refreshScanState();
                }
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
