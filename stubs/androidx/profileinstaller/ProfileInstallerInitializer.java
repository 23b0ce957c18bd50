/*
 * Stand-in for androidx.profileinstaller's initializer, which AppInitializer creates; the profile
 * work itself runs in app.profile.io.InstallFrameCallback.
 */
package androidx.profileinstaller;

public class ProfileInstallerInitializer {
}
