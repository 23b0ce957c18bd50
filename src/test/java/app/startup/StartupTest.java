/*
 * Checks app startup under Robolectric. Creating InitializationProvider must create AppInitializer
 * once and record ProfileInstallerInitializer from the manifest meta-data. discoverInitializers
 * must ignore a null bundle, keys whose value isn't androidx.startup, and classes that aren't
 * initializers, but wrap a missing class in StartupException. The profile installer must log its
 * outcome only after a frame. The tests reach AppInitializer's static instance and its initialized
 * map directly, so startApp clears the instance first.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The startup provider, AppInitializer's rules and the profile outcome on the next frame. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /** An initializer subtype that can't be created without an argument. */
    public static class NeedsArgument extends ProfileInstallerInitializer {
        /**
         * The int parameter leaves no no-argument constructor, so creating this class by
         * reflection fails and initializeComponent must throw StartupException.
         */
        public NeedsArgument(int unused) {
        }
    }

    static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /** Robolectric leaves manifest providers alone, so this creates the app's provider as a start does. */
    static AppInitializer startApp() {
        // Without this reset, the instance left by an earlier test would be reused and its
        // initialized map would carry over.
        AppInitializer.instance = null;
        Robolectric.buildContentProvider(InitializationProvider.class).create();
        return AppInitializer.instance;
    }

    @Test
    public void appStartRunsTheProviderAndCreatesTheInitializerOnce() {
        AppInitializer initializer = startApp();
        assertNotNull(initializer);
        Object recorded = initializer.initialized.get(ProfileInstallerInitializer.class);
        assertNotNull(recorded);
        // Rediscovering the same initializer must not create another. The map keeps one entry, and
        // it is the same object as before.
        initializer.discoverInitializers(bundle(ProfileInstallerInitializer.class.getName(), "androidx.startup"));
        assertEquals(1, initializer.initialized.size());
        assertSame(recorded, initializer.initialized.get(ProfileInstallerInitializer.class));
    }

    @Test
    public void skippedKeysMissingClassesCyclesAndFailedConstructors() {
        AppInitializer initializer = new AppInitializer(RuntimeEnvironment.getApplication());
        // These three calls must all be ignored without throwing: a null bundle, a key with
        // another value, and a class that isn't an initializer.
        initializer.discoverInitializers(null);
        initializer.discoverInitializers(bundle("no.such.Initializer", "other"));
        initializer.discoverInitializers(bundle("java.lang.String", "androidx.startup"));
        assertTrue(initializer.initialized.isEmpty());
        // Only a key whose value is androidx.startup is loaded, so here the missing class has to
        // throw.
        assertThrows(StartupException.class,
                () -> initializer.discoverInitializers(bundle("no.such.Initializer", "androidx.startup")));
        // A class already in the in-progress set counts as a cycle and must give
        // IllegalStateException.
        HashSet inProgress = new HashSet();
        inProgress.add(ProfileInstallerInitializer.class);
        assertThrows(IllegalStateException.class,
                () -> initializer.initializeComponent(ProfileInstallerInitializer.class, inProgress));
        assertThrows(StartupException.class, () -> initializer.initializeComponent(NeedsArgument.class, new HashSet()));
        // Neither failure may leave anything recorded.
        assertTrue(initializer.initialized.isEmpty());
    }

    @Test
    public void nextFrameLogsTheProfileOutcome() {
        startApp();
        // Nothing is logged yet, because the install waits for a frame.
        assertTrue(ShadowLog.getLogsForTag("ProfileInstaller").isEmpty());
        // Advancing the main looper lets the frame arrive, and the further idle runs the tasks
        // that frame queued.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        // The expected message is the not-found outcome. InstallFrameCallback posts it as code 6
        // when openProfile yields no stream.
        assertTrue(ShadowLog.getLogsForTag("ProfileInstaller").stream()
                .anyMatch(log -> log.msg.equals("RESULT_BASELINE_PROFILE_NOT_FOUND")));
    }
}
