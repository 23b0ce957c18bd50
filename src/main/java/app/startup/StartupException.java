/*
 * Wraps a failure to find or create a startup initializer.
 */
package app.startup;

public final class StartupException extends RuntimeException {
    public StartupException(Throwable cause) {
        super(cause);
    }
}
