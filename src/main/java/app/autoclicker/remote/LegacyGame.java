/*
 * Wraps a legacy id string as a GameKey value whose equality, hash and text form all come from
 * that one string.
 */
package app.autoclicker.remote;

public final class LegacyGame implements GameKey {
    public final String legacyId;

    public LegacyGame(String legacyId) {
        this.legacyId = legacyId;
    }

    @Override
    public final boolean equals(Object obj) {
        // Only another LegacyGame matches, never an AppName with the same text.
        return (obj instanceof LegacyGame) && kotlin.jvm.internal.Intrinsics.areEqual(this.legacyId, ((LegacyGame) obj).legacyId);
    }

    @Override
    public final int hashCode() {
        return this.legacyId.hashCode();
    }

    @Override
    public final String toString() {
        return "LegacyGame(id=" + this.legacyId + ")";
    }
}
