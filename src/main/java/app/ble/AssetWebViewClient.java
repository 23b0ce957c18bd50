/*
 * Serves files from the app's assets to the WebView for requests that match a route in
 * assetRoutes.a. Matchers are tried in list order, and the first whose host and path prefix match
 * decides the response. A request that matches none returns null, so the WebView loads it itself.
 * Returning true from shouldOverrideUrlLoading cancels every navigation the page starts.
 */
package app.ble;

import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.w_2;

import com.pelbetia.sensebletower.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public final class AssetWebViewClient extends WebViewClient {
    public final w_2 assetRoutes;

    public AssetWebViewClient(w_2 assetRoutes) {
        this.assetRoutes = assetRoutes;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        Uri url = webResourceRequest.getUrl();
        ArrayList matchers = (ArrayList) this.assetRoutes.a;
        int size = matchers.size();
        int index = 0;
        while (index < size) {
            Object item = matchers.get(index);
            index++;
            app.assets.AssetPathHandler matcher = (app.assets.AssetPathHandler) item;
            String basePath = matcher.basePath;
            w_2 routeHandler;
            // Only https requests for the matcher's host and path are served.
            if (!url.getScheme().equals("https") || !url.getAuthority().equals(matcher.domain) || !url.getPath().startsWith(basePath)) {
                routeHandler = null;
            } else {
                routeHandler = matcher.handler;
            }
            if (routeHandler == null) {
                continue;
            }
            // The route prefix is removed and one leading slash dropped, unless the remainder is
            // just "/". Example: prefix /assets and path /assets/index.html open index.html.
            String path = url.getPath().replaceFirst(basePath, "");
            try {
                w_2 assetOpener = (w_2) routeHandler.a;
                String assetPath;
                if (path.length() > 1 && path.charAt(0) == '/') {
                    assetPath = path.substring(1);
                } else {
                    assetPath = path;
                }
                InputStream stream = ((MainActivity) assetOpener.a).getAssets().open(assetPath, AssetManager.ACCESS_STREAMING);
                // .svgz assets are gunzipped as they are read; the MIME type comes from w_2.d
                // applied to the path.
                InputStream body = assetPath.endsWith(".svgz") ? new GZIPInputStream(stream) : stream;
                String mimeType = w_2.d(path);
                return new WebResourceResponse(mimeType, null, body);
            } catch (IOException e) {
                Log.e("WebViewAssetLoader", "Error opening asset path: " + path, e);
                return new WebResourceResponse(null, null, null);
            }
        }
        return null;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        return true;
    }
}
