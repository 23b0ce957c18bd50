/*
 * Finds startup initializers listed in a metadata Bundle and creates each one once.
 * discoverInitializers collects the matching classes into pending, then calls initializeComponent
 * for each, sharing one in-progress set across the pass. initializeComponent creates the class,
 * defers its work to the next frame through InstallFrameCallback and records a result in
 * initialized. A later request for the same class therefore does no new work. Failures in class
 * loading or construction are wrapped in StartupException.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.pelbetia.sensebletower.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import app.profile.ProfileCallback;

import app.profile.io.InstallFrameCallback;

import app.util.Utils;

public final class AppInitializer {

    public static volatile AppInitializer instance;
    public static final Object lock = new Object();

    /**
     * Kept as the application context, so this object does not hold on to an Activity.
     */
    public final Context context;

    /**
     * Classes found in the metadata, waiting to be initialized.
     */
    public final HashSet pending;

    /**
     * Maps each initialized class to its recorded result; a class that is a key here is never
     * constructed again.
     */
    public final HashMap initialized;

    public AppInitializer(Context context) {
        this.context = context.getApplicationContext();
        this.pending = new HashSet();
        this.initialized = new HashMap();
    }

    /**
     * A key counts only when its value equals the androidx_startup string resource and its class
     * is a ProfileInstallerInitializer subtype; other keys are skipped, and a null bundle does
     * nothing.
     */
    public final void discoverInitializers(Bundle bundle) {
        String string = this.context.getString(R.string.androidx_startup);
        if (bundle != null) {
            try {
                HashSet hashSet = new HashSet();
                for (String str : bundle.keySet()) {
                    if (string.equals(bundle.getString(str, null))) {
                        Class<?> cls = Class.forName(str);
                        if (ProfileInstallerInitializer.class.isAssignableFrom(cls)) {
                            this.pending.add(cls);
                        }
                    }
                }
                Iterator it = this.pending.iterator();
                while (it.hasNext()) {
                    initializeComponent((Class) it.next(), hashSet);
                }
            } catch (ClassNotFoundException e) {
                // One listed class name that cannot be loaded stops the whole pass.
                throw new StartupException(e);
            }
        }
    }

    public final void initializeComponent(Class cls, HashSet hashSet) {
        HashMap hashMap;
        boolean tracing = Utils.isTracing();
        try {
            if (tracing) {
                Utils.beginSection(cls.getSimpleName());
            }
            // hashSet holds the classes being set up on the current call chain, and meeting one
            // again means a loop. The IllegalStateException is thrown outside the inner try, so it
            // is not wrapped.
            if (hashSet.contains(cls)) {
                StringBuilder sb = new StringBuilder("Cannot initialize ");
                sb.append(cls.getName());
                sb.append(". Cycle detected.");
                throw new IllegalStateException(sb.toString());
            }
            if (!initialized.containsKey(cls)) {
                hashSet.add(cls);
                try {
                    // The class needs a no-argument constructor; any reflection failure becomes a
                    // StartupException below.
                    ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) cls.getDeclaredConstructor().newInstance();
                    Context context = this.context.getApplicationContext();
                    // The initializer's work is deferred to the next frame, so this method returns
                    // before it runs; Choreographer.getInstance needs a thread with a Looper.
                    Choreographer.getInstance().postFrameCallback(new InstallFrameCallback(profileInstallerInitializer, context));
                    // Mode 3 leaves ProfileCallback logging on.
                    ProfileCallback profileCallback = new ProfileCallback(3);
                    hashSet.remove(cls);
                    hashMap = this.initialized;
                    hashMap.put(cls, profileCallback);
                } catch (Throwable th) {
                    throw new StartupException(th);
                }
            } else {
                hashMap = this.initialized;
                hashMap.get(cls);
            }
        } finally {
            Trace.endSection();
        }
    }
}
