/*
 * Wraps an app name string as a GameKey value whose equality, hash and text form all come from
 * that one string.
 */
package app.autoclicker.remote;

public final class AppName implements GameKey {
    public final String appName;

    public AppName(String appName) {
        this.appName = appName;
    }

    @Override
    public final boolean equals(Object obj) {
        // Only another AppName matches, never a LegacyGame with the same text.
        return (obj instanceof AppName) && kotlin.jvm.internal.Intrinsics.areEqual(this.appName, ((AppName) obj).appName);
    }

    @Override
    public final int hashCode() {
        return this.appName.hashCode();
    }

    @Override
    public final String toString() {
        return "AppName(value=" + this.appName + ")";
    }
}
