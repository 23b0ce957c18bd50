/*
 * Starts AppInitializer when the app starts: the manifest declares this provider with the
 * initializers in its meta-data, and onCreate hands that meta-data to discoverInitializers.
 */
package app.startup;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Creating the shared AppInitializer under its lock means a second onCreate reuses the existing
 * instance and whatever it has already recorded. StartupTest clears the instance before it builds
 * a new provider.
 */
public final class InitializationProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        try {
            synchronized (AppInitializer.lock) {
                if (AppInitializer.instance == null) {
                    AppInitializer.instance = new AppInitializer(getContext());
                }
            }
            // The provider's own manifest entry, read with GET_META_DATA, carries the initializer
            // list. Without that flag the returned metaData would be null.
            ComponentName name = new ComponentName(getContext(), InitializationProvider.class);
            AppInitializer.instance.discoverInitializers(getContext().getPackageManager().getProviderInfo(name, PackageManager.GET_META_DATA).metaData);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing provider entry becomes the unchecked StartupException, so startup stops
            // instead of going on without its initializers.
            throw new StartupException(e);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The provider serves no data. Every query, insert, delete and update throws, and getType
        // answers null.
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new IllegalStateException("Not allowed.");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new IllegalStateException("Not allowed.");
    }
}
