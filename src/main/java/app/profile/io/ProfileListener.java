/*
 * Receives profile installation outcomes from ProfileSource.
 */
package app.profile.io;

public interface ProfileListener {
    void onCompressed();

    void onResult(int code, Object payload);
}
