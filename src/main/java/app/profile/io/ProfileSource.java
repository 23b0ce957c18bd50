/*
 * Picks profile header bytes for the running Android version and opens the profile asset, passing
 * back results through a listener and an executor. The constructor fixes the header once.
 * openProfile reports a compressed asset to the listener. postResult hands a result code and its
 * payload to the executor.
 */
package app.profile.io;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class ProfileSource {

    public final ProfileListener callback;

    public final byte[] headerBytes;

    public final File profileFile;

    public final String profileName;

    public byte[] payload;
    public boolean busy = false;
    public ProfileItem[] items;

    public final Executor executor;

    public ProfileSource(AssetManager assetManager, Executor executor, ProfileListener callback, String str, File profileFile) {
        byte[] headerBytes;
        this.executor = executor;
        this.callback = callback;
        this.profileName = str;
        this.profileFile = profileFile;
        int sdkInt = Build.VERSION.SDK_INT;
        // API 26 and API 27 each get their own header and 28 to 30 share one; any level below 26
        // leaves the header null.
        switch (sdkInt) {
            case 26:
                headerBytes = ProfileVersions.API_26;
                break;
            case 27:
                headerBytes = ProfileVersions.API_27;
                break;
            case 28:
            case 29:
            case 30:
                headerBytes = ProfileVersions.API_28;
                break;
            default:
                headerBytes = null;
                break;
        }
        // Levels from 31 up fall through the switch to null, and this line replaces that; for
        // example API 34 ends with API_31.
        if (sdkInt >= 31) {
            headerBytes = ProfileVersions.API_31;
        }
        this.headerBytes = headerBytes;
    }

    public final FileInputStream openProfile(AssetManager assetManager, String str) throws IOException {
        try {
            return assetManager.openFd(str).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null && message.contains("compressed")) {
                this.callback.onCompressed();
                return null;
            }
            return null;
        }
    }

    /**
     * The task runs later on the executor's thread, not on the caller's.
     */
    public final void postResult(int i, Serializable serializable) {
        executor.execute(new androidx.activity.k(this, i, serializable, 2));
    }
}
