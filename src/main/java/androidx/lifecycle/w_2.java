/*
 * One holder in three roles, chosen by constructor: the settings (kind 7, a is the
 * SharedPreferences "ajustes"), the assets path handler (kind 4, a is a w_2 whose a is the
 * activity that opens the assets) and the asset loader (a is the list of routes).
 */
package androidx.lifecycle;

import android.content.Context;

import java.net.URLConnection;

public final class w_2 {
    public final Object a;

    public w_2(Object a) {
        this.a = a;
    }

    public w_2(Context context, int kind) {
        this.a = kind == 4 ? new w_2(context) : context.getSharedPreferences("ajustes", Context.MODE_PRIVATE);
    }

    /** The tilt axis from "eje": 'x' or 'y'. */
    public final char c() {
        return ((android.content.SharedPreferences) a).getString("eje", "x").charAt(0);
    }

    /** MIME type of an asset path, text/plain when unknown. */
    public static String d(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        return type != null ? type : "text/plain";
    }
}
