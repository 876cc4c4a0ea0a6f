package app.autoclicker.remote;

/**
 * Equality and hash use only legacyId, so instances with equal ids match as map keys.
 */
public final class LegacyGame implements GameKey {
    public final String legacyId;

    public LegacyGame(String legacyId) {
        this.legacyId = legacyId;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof LegacyGame) && x1.h.a(this.legacyId, ((LegacyGame) obj).legacyId);
    }

    @Override
    public final int hashCode() {
        return this.legacyId.hashCode();
    }

    @Override
    public final String toString() {
        return C.a_2.h("LegacyGame(id=", this.legacyId, ")");
    }
}
