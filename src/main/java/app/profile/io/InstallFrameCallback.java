/*
 * Runs the profile installer's work on the frame after startup: it opens the app's baseline
 * profile asset through ProfileSource, copies it behind the header into the profile file, and
 * reports the outcome to a logging ProfileCallback.
 */
package app.profile.io;

import android.content.Context;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

import app.profile.ProfileCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class InstallFrameCallback implements Choreographer.FrameCallback {
    public final ProfileInstallerInitializer initializer;
    public final Context context;

    public InstallFrameCallback(ProfileInstallerInitializer initializer, Context context) {
        this.initializer = initializer;
        this.context = context;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        ProfileSource source = new ProfileSource(context.getAssets(), context.getMainExecutor(), new ProfileCallback(0),
                "dexopt/baseline.prof", new File(context.getFilesDir(), "primary.prof"));
        try (FileInputStream in = source.openProfile(context.getAssets(), source.profileName)) {
            if (in == null) {
                source.postResult(6, null);
                return;
            }
            try (FileOutputStream out = new FileOutputStream(source.profileFile)) {
                out.write(source.headerBytes);
                in.transferTo(out);
            }
            source.postResult(1, null);
        } catch (IOException e) {
            source.postResult(7, e);
        }
    }
}
