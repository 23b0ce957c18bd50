/*
 * Tests the page side of MainActivity. The WebViewClient must serve files under the assets path of
 * the app-assets host from the APK's assets, and return null for other hosts, plain http and other
 * paths. Calls sent before listo are dropped, and listo brings setInsets, setAjustes and setBle in
 * that order. Each bridge method the page calls must update the settings, show a notice, and
 * resend setAjustes or setBle where they change.
 */
package com.pelbetia.sensebletower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The page's assets, the handshake and the bridge calls from the page. */
public class PageTest extends AppTest {
    /**
     * The page URL the activity is expected to load.
     */
    static final String PAGE = "https://appassets.androidplatform.net/assets/web/index.html";

    /**
     * A GET main-frame request with no headers, where only the URL varies; it carries just what
     * shouldInterceptRequest reads.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void servesThePageFromAssets() throws Exception {
        start(true, true);
        assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        WebResourceResponse page = client.shouldInterceptRequest(activity.webView, request(PAGE));
        // The MIME type comes from the file name through w_2.d, so index.html gives text/html.
        assertEquals("text/html", page.getMimeType());
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        page.getData().transferTo(served);
        try (InputStream asset = activity.getAssets().open("web/index.html")) {
            // The served body must match the asset exactly.
            assertEquals(new String(asset.readAllBytes()), served.toString());
        }
        WebResourceResponse missing = client.shouldInterceptRequest(activity.webView,
                request("https://appassets.androidplatform.net/assets/web/none.js"));
        // A missing asset still gives a response, but with null data, and the path is logged under
        // WebViewAssetLoader.
        assertNull(missing.getData());
        assertTrue(ShadowLog.getLogsForTag("WebViewAssetLoader").get(0).msg.contains("web/none.js"));
        // A null response for another host, plain http, or a path outside /assets/ leaves the
        // request to the WebView.
        assertNull(client.shouldInterceptRequest(activity.webView, request("https://example.org/assets/web/index.html")));
        assertNull(client.shouldInterceptRequest(activity.webView, request("http://appassets.androidplatform.net/assets/web/index.html")));
        assertNull(client.shouldInterceptRequest(activity.webView, request("https://appassets.androidplatform.net/web/index.html")));
        // True means the WebView must not navigate to an outside site.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://example.org/")));
    }

    @Test
    public void listoMarksThePageReady() {
        // Built without start, so listo has not been called yet.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // A notice sent before the page is ready is dropped, not queued. After listo, js starts
        // with setInsets rather than this notice.
        activity.sendNotice("dropped");
        assertTrue(js.isEmpty());
        bridge().listo();
        ShadowLooper.idleMainLooper();
        // Insets are zero because none were dispatched. setBle reports sin-permiso because setup
        // granted nothing.
        assertEquals("setInsets(0.0,0.0,0.0,0.0)", js.get(0));
        // The default settings the page must receive.
        assertTrue(js.get(1).startsWith("setAjustes({\"fuente\":\"ble\",\"cero\":0,\"invertir\":false,\"eje\":\"x\",\"mac\":\"\",\"filtro\":false,\"version\":\"1.0\"})"));
        assertTrue(js.get(2).startsWith("setBle({\"estado\":\"sin-permiso\""));
    }

    @Test
    public void zeroSetsAndClears() {
        start(true, true);
        // With no reading yet, cero only shows a notice.
        bridge().cero();
        ShadowLooper.idleMainLooper();
        assertEquals("aviso(\"No data from the tag yet\")", last("aviso"));
        // lastValue is set directly. cero stores it as the float 12.3, and the notice shows it
        // signed with a degree mark.
        activity.lastValue = 12.3;
        bridge().cero();
        ShadowLooper.idleMainLooper();
        assertEquals(12.3f, prefs().getFloat("cero", 0), 0);
        assertEquals("aviso(\"Zero set (raw +12.3°)\")", last("aviso"));
        assertTrue(last("setAjustes").contains("\"cero\":12.3"));
        bridge().borrarCero();
        ShadowLooper.idleMainLooper();
        // Reading with default 1 and getting 0 proves borrarCero wrote 0 rather than leaving the
        // old zero.
        assertEquals(0f, prefs().getFloat("cero", 1), 0);
        assertEquals("aviso(\"Zero cleared\")", last("aviso"));
    }

    @Test
    public void axisAndTagFromThePage() {
        start(true, true);
        // A non-zero zero, so the test can show that changing the axis clears it.
        prefs().edit().putFloat("cero", 5f).apply();
        // Neither "X" nor "" may produce a notice.
        bridge().setEje("X");
        bridge().setEje("");
        ShadowLooper.idleMainLooper();
        assertNull(last("aviso"));
        // Switching to y stores it, resets the zero to 0 (read with default 1), and tells the user
        // to set it again.
        bridge().setEje("y");
        ShadowLooper.idleMainLooper();
        assertEquals("y", prefs().getString("eje", null));
        assertEquals(0f, prefs().getFloat("cero", 1), 0);
        assertEquals("aviso(\"Axis Y: set the zero again\")", last("aviso"));
        bridge().fijarTag("aa:bb:cc:dd:ee:ff");
        ShadowLooper.idleMainLooper();
        // The tag address is stored in upper case.
        assertEquals("AA:BB:CC:DD:EE:FF", prefs().getString("mac", null));
        bridge().fijarTag("  ");
        ShadowLooper.idleMainLooper();
        // A blank address removes the key, so reading with default null gives null.
        assertNull(prefs().getString("mac", null));
    }

    @Test
    public void sourceInvertAndFilterFromThePage() {
        start(true, true);
        // An unknown source is ignored and the stored source stays ble.
        bridge().setFuente("wifi");
        ShadowLooper.idleMainLooper();
        assertEquals("ble", prefs().getString("fuente", "ble"));
        bridge().setFuente("sim");
        ShadowLooper.idleMainLooper();
        assertEquals("sim", prefs().getString("fuente", null));
        // The sim source must show up in the BLE state sent to the page.
        assertTrue(last("setBle").contains("\"sim\""));
        bridge().setFuente("ble");
        bridge().setInvertir(true);
        ShadowLooper.idleMainLooper();
        assertTrue(prefs().getBoolean("invertir", false));
        assertTrue(last("setAjustes").contains("\"invertir\":true"));
        bridge().setFiltro(true);
        ShadowLooper.idleMainLooper();
        assertTrue(prefs().getBoolean("filtro", false));
        assertTrue(last("setAjustes").contains("\"filtro\":true"));
        // With the filter on, the one active scan must carry scan filters; in ScanTest, with the
        // filter off, that list is empty.
        assertEquals(1, le().getActiveScans().size());
        assertFalse(le().getActiveScans().get(0).scanFilters().isEmpty());
    }
}
