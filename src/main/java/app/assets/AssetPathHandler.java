/*
 * Pairs the fixed appassets.androidplatform.net host and the "/assets/" path prefix with the given
 * handler.
 */
package app.assets;

import androidx.lifecycle.w_2;

public final class AssetPathHandler {

    public final String basePath;

    public final String domain;

    public final w_2 handler;

    public AssetPathHandler(w_2 handler) {
        this.domain = "appassets.androidplatform.net";
        this.basePath = "/assets/";
        this.handler = handler;
    }
}
