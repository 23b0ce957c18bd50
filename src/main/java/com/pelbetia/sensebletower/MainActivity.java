/*
 * Hosts a full-screen WebView page and keeps it informed about Bluetooth LE scanning. onCreate
 * applies edge-to-edge styling, builds the settings and scanner, serves the bundled page from
 * assets and exposes a JS bridge. onStart registers a Bluetooth state receiver, reconciles
 * scanning and posts pollRunnable; onStop undoes all three. refreshScanState walks a fixed ladder
 * of checks (simulated source, permissions, LE hardware, adapter on, location on older Android),
 * stops at the first that fails, and reports a status to the page. Every page update passes
 * through runJs, which drops calls until pageReady is true.
 */
package com.pelbetia.sensebletower;

import android.bluetooth.BluetoothManager;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.activity.c0;
import androidx.activity.q_2;
import androidx.activity.s_2;
import androidx.activity.u_2;
import androidx.activity.v_2;
import androidx.lifecycle.w_2;

import app.ble.ActivityCallback;
import app.ble.AssetWebViewClient;
import app.ble.BleScanner;
import app.ble.BluetoothStateReceiver;
import app.ble.JsBridge;
import app.ble.RefreshTask;
import app.ble.Sample;
import b.f_2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Actividad de una sola ventana: la interfaz entera es una WebView a pantalla completa
 * que carga lo empaquetado bajo assets/web. Aquí va el pegamento de plataforma: el
 * puente JS, el escaneo BLE y las guardas de bluetooth/permiso/ubicación.
 */
public final class MainActivity extends ComponentActivity {
    public static final int BACKGROUND_COLOR = 0xFF0F1113;
    /**
     * Bound to the main looper, so pollRunnable runs on the UI thread, where the WebView may be
     * touched.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fixed at construction, so refreshScanState checks the same set that permissionLauncher
     * requests.
     */
    public final String[] permissions;
    public final f_2 permissionLauncher;
    public final f_2 enableBluetoothLauncher;
    public final BluetoothStateReceiver stateReceiver;
    public final RefreshTask pollRunnable;
    public BleScanner scanner;
    /**
     * Set before the first request, so the permission dialog is launched at most once per activity
     * instance; later passes only show sin-permiso.
     */
    public boolean permissionRequested;
    // Último estado de BLE que se mandó a la página
    public JSONObject state;
    public WebView webView;
    public w_2 settings;
    public boolean pageReady;
    public final LinkedHashMap sightings;
    public Double lastValue;
    public double advertisementRate;
    public String selectedAddress;
    public Sample lastSample;
    public String lastBounds;
    public long lastReportedCount;
    public long scanResultCount;

    public MainActivity() throws JSONException {
        super();
        // Starting state before any check runs; setBleState replaces it.
        this.state = new JSONObject().put("estado", "arrancando");
        this.sightings = new LinkedHashMap();
        this.lastBounds = "0,0,0,0";

        // Desde Android 12 se piden los permisos de escanear y conectar; antes, la ubicación precisa
        this.permissions = Build.VERSION.SDK_INT >= 31 ? new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"} : new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        // Both launchers are created during construction, before any lifecycle callback runs.
        this.permissionLauncher = this.f(new c.a_2(0), new ActivityCallback(this, 0));
        this.enableBluetoothLauncher = this.f(new c.a_2(1), new ActivityCallback(this, 1));

        this.stateReceiver = new BluetoothStateReceiver(this);

        this.pollRunnable = new RefreshTask(1, this);
    }

    // Atajo de setBleState sin acción; con el bit 2 de kind el texto va vacío
    public static void showStatus(MainActivity activity, String status, String text, int kind) {
        // kind 6 has bit 2 set (6 & 2 = 2), so the text is blanked; kind 4 gives 0 and keeps its
        // text. This is why the no-LE message reaches the page while sim and escaneando go out
        // empty. The action is always empty.
        activity.setBleState(status, (kind & 2) != 0 ? "" : text, "");
    }

    // Emite un aviso ya formateado a la página, con JSONObject.quote para que una comilla
    // o un salto de línea en el mensaje no rompan el literal JS
    public final void sendNotice(String mensaje) {
        this.runJs("torre.aviso(" + JSONObject.quote(mensaje) + ")");
    }

    // Guarda el estado de BLE (estado, texto y acción que ofrece la página) y se lo pasa a la página
    public final void setBleState(String status, String mensaje, String actionType) {
        try {
            // All three fields are rebuilt together, so a status without an action clears an
            // earlier one such as "Allow". The object is kept in state even when runJs drops the
            // call.
            this.state = new JSONObject().put("estado", status).put("texto", mensaje).put("accion", actionType);
            runJs("torre.setBle(" + state + ")");
        } catch (Throwable e) {
            // A JSONException from put escapes unwrapped; sneakyThrow itself throws, so nothing is
            // ever returned to this throw.
            throw sneakyThrow(e);
        }
    }

    // Reconcilia el escaneo con la fuente elegida y con el estado de permisos, bluetooth
    // y ubicación
    public final void refreshScanState() {
        var s = this.settings;
        // settings is assigned in onCreate; a call before that throws the uninitialized-property
        // exception.
        if (s == null) Intrinsics.throwUninitializedPropertyAccessException("ajustes");
        String fuente = ((SharedPreferences) s.a).getString("fuente", "ble");
        Intrinsics.checkNotNull(fuente);
        // The simulated source stops the real scanner and skips every hardware check, so it works
        // without permissions or Bluetooth.
        if (fuente.equals("sim")) {
            var escaner = scanner;
            if (escaner == null) Intrinsics.throwUninitializedPropertyAccessException("escaner");
            escaner.shutdown();
            showStatus(this, "sim", null, 6);
            return;
        }
        // The first permission for which a0.a_2.e gives a nonzero result ends the ladder.
        for (var permiso : permissions) {
            if (a0.a_2.e(this, permiso) != 0) {
                var escaner = scanner;
                if (escaner == null) Intrinsics.throwUninitializedPropertyAccessException("escaner");
                escaner.shutdown();
                setBleState("sin-permiso", "Allow access to nearby devices to receive the tower's beacons.", "Allow");
                if (!permissionRequested) {
                    permissionRequested = true;
                    // The whole array is passed, so on API 31 and up scan and connect are
                    // requested together.
                    permissionLauncher.a(permissions);
                    return;
                }
                return;
            }
        }
        var bm = getSystemService(BluetoothManager.class);
        var adaptador = bm != null ? bm.getAdapter() : null;
        // getSystemService may return null; a null manager, a null adapter or a missing LE feature
        // all end in sin-ble.
        if (adaptador == null || !getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            showStatus(this, "sin-ble", "This phone has no Bluetooth LE.", 4);
            return;
        }
        if (!adaptador.isEnabled()) {
            var escaner = scanner;
            if (escaner == null) Intrinsics.throwUninitializedPropertyAccessException("escaner");
            escaner.shutdown();
            setBleState("bt-apagado", "Bluetooth is off.", "Turn on");
            return;
        }
        // Hasta Android 11 (R) el escaneo necesita el servicio de ubicación encendido
        int sdk = Build.VERSION.SDK_INT;
        // API 28 to 30 use isLocationEnabled. API 27 and below count location as on if either the
        // gps or the network provider is enabled. A missing LocationManager counts as on, so this
        // check alone never blocks scanning.
        if (sdk <= 30) {
            boolean ubicacion = false;
            LocationManager lm = getSystemService(LocationManager.class);
            if (lm != null) {
                if (sdk >= 28) {
                    ubicacion = lm.isLocationEnabled();
                } else if (lm.isProviderEnabled("gps") || lm.isProviderEnabled("network")) {
                    ubicacion = true;
                }
            } else {
                ubicacion = true;
            }
            if (!ubicacion) {
                var escaner = scanner;
                if (escaner == null) Intrinsics.throwUninitializedPropertyAccessException("escaner");
                escaner.shutdown();
                setBleState("sin-ubicacion", "Turn on location: Android 11 and earlier need it to scan for beacons.", "Settings");
                return;
            }
        }
        var escaner = scanner;
        if (escaner == null) Intrinsics.throwUninitializedPropertyAccessException("escaner");
        RefreshTask vigilante = escaner.scanTimeoutTask;
        Handler manejador = escaner.handler;
        // Al arrancar el escaneo se programa la revisión a los 5 s
        if (!escaner.scanning) {
            escaner.running = true;
            manejador.removeCallbacks(vigilante);
            manejador.postDelayed(vigilante, 5000L);
        }
        // startScan is called on every pass that gets this far, even when already scanning.
        escaner.startScan();
        showStatus(this, "escaneando", null, 6);
    }

    // Envía a la página los ajustes guardados y la versión de la app
    public final void sendSettings() {
        try {
            // getPackageInfo can throw a checked NameNotFoundException, which is rethrown through
            // sneakyThrow. A null versionName becomes an empty string.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (version == null) version = "";
            var s = this.settings;
            if (s == null) Intrinsics.throwUninitializedPropertyAccessException("ajustes");
            var prefs = (SharedPreferences) s.a;
            String mac = prefs.getString("mac", null);
            // The "ble" default matches the read in refreshScanState, so page and scanner agree
            // when nothing is stored. A missing mac is sent as an empty string, not null.
            var json = new JSONObject().put("fuente", prefs.getString("fuente", "ble")).put("cero", prefs.getFloat("cero", 0.0f)).put("invertir", prefs.getBoolean("invertir", false)).put("eje", String.valueOf(s.c())).put("mac", mac != null ? mac : "").put("filtro", prefs.getBoolean("filtro", false)).put("version", version);
            this.runJs("torre.setAjustes(" + json + ")");
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Único punto que ejecuta JS en la WebView; no hace nada hasta que la página está lista
    public final void runJs(String codigo) {
        if (!this.pageReady) return;
        var wv = this.webView;
        if (wv == null) Intrinsics.throwUninitializedPropertyAccessException("web");
        // The window.torre && prefix short-circuits when the page has not defined torre, so the
        // call does nothing instead of raising a ReferenceError.
        wv.evaluateJavascript("window.torre && " + codigo, null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        c0 statusBarStyle = new c0();
        c0 navigationBarStyle = new c0();
        View decorView = getWindow().getDecorView();
        int sdk = Build.VERSION.SDK_INT;
        q_2 edgeToEdge;
        // Tested from the highest level down: API 30 and up gets v_2, 29 gets u_2, 28 gets s_2,
        // and older gets q_2.
        if (sdk >= 30) {
            edgeToEdge = new v_2();
        } else if (sdk >= 29) {
            edgeToEdge = new u_2();
        } else if (sdk >= 28) {
            edgeToEdge = new s_2();
        } else {
            edgeToEdge = new q_2();
        }
        Window window = getWindow();
        // With u_2 or v_2, these two true flags pass false to both q and p.
        edgeToEdge.b(statusBarStyle, navigationBarStyle, window, decorView, true, true);
        edgeToEdge.a(getWindow());

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // mantiene la pantalla encendida

        // settings must exist before the scanner reads the filtro flag just below.
        this.settings = new w_2(this, 7);
        var escaner = new BleScanner(this, this);
        var ajustes = this.settings;
        if (ajustes == null) Intrinsics.throwUninitializedPropertyAccessException("ajustes");
        // hardwareFilter is copied once here from the stored filtro flag.
        escaner.hardwareFilter = ((SharedPreferences) ajustes.a).getBoolean("filtro", false);
        this.scanner = escaner;

        // The WebView is assigned before the client, bridge and load steps, so each later read of
        // webView in onCreate finds it set.
        WebView vista = new WebView(this);
        vista.setBackgroundColor(BACKGROUND_COLOR);
        this.webView = vista;
        setContentView(vista);

        // La web se sirve desde assets bajo https://appassets.androidplatform.net, así no
        // hace falta el acceso a archivos
        var rutas = new ArrayList();
        // One route is registered; the loop unwraps each route's a field and rewraps it as AssetPathHandler,
        // so matchers ends with one entry.
        rutas.add(new o.a_2(new w_2(this, 4)));
        var matchers = new ArrayList();
        int size = rutas.size();
        int i = 0;
        while (i < size) {
            o.a_2 ruta = (o.a_2) rutas.get(i);
            matchers.add(new app.assets.AssetPathHandler(ruta.a));
            i++;
        }

        var loader = new w_2(matchers);
        var web = this.webView;
        if (web == null) Intrinsics.throwUninitializedPropertyAccessException("web");
        WebSettings aj = web.getSettings();
        // JavaScript is needed by the page and the bridge. Text zoom 100 keeps page text at
        // its designed size regardless of the system font scale.
        aj.setJavaScriptEnabled(true);
        aj.setAllowFileAccess(false);
        aj.setAllowContentAccess(false);
        aj.setTextZoom(100);
        web.setWebViewClient(new AssetWebViewClient(loader));
        // El puente JS→Kotlin, expuesto como window.Android
        // Added before loadUrl, so window.Android already exists when the page first loads.
        web.addJavascriptInterface(new JsBridge(this), "Android");
        // Depuración remota solo en compilaciones depurables
        if ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        web.loadUrl("https://appassets.androidplatform.net/assets/web/index.html");

        var listener = new ActivityCallback(this, 2);
        p.e_2.b(web, listener);
    }

    @Override
    public final void onDestroy() {
        var web = this.webView;
        if (web == null) Intrinsics.throwUninitializedPropertyAccessException("web");
        // Requires onCreate to have run; otherwise web is uninitialized and this throws.
        web.destroy();
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Escucha los cambios de estado del bluetooth mientras la actividad está en marcha
        var filtro = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
        // Registration here is paired with unregisterReceiver in onStop. Unregistering a receiver
        // that is not registered throws, so the pair must stay in these two callbacks.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(this.stateReceiver, filtro, null, null, RECEIVER_EXPORTED);
        } else {
            this.registerReceiver(this.stateReceiver, filtro, null, null, 0);
        }

        this.refreshScanState(); // revisa al entrar
        // Posted after the first refresh; onStop removes it from the same handler.
        this.handler.post(this.pollRunnable);
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.unregisterReceiver(this.stateReceiver);
        this.handler.removeCallbacks(this.pollRunnable);
        var escaner = this.scanner;
        if (escaner == null) Intrinsics.throwUninitializedPropertyAccessException("escaner");
        // Scanning stops whenever the activity leaves the foreground, whatever the source.
        escaner.shutdown();
    }

    // Relanza la excepción sin tener que declararla
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original exception escapes unwrapped. Callers write
        // throw sneakyThrow(e) only so their code ends in a throw statement.
        throw (T) thrown;
    }
}
