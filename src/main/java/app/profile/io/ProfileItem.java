/*
 * One entry of a profile; ProfileSource keeps them in items.
 */
package app.profile.io;

public final class ProfileItem {
}
