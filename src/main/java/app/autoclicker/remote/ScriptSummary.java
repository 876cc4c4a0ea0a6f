/*
 * Immutable value holding a ClickScript, a target count and two shared flags, compared, hashed and
 * printed over all four fields.
 */
package app.autoclicker.remote;

import com.pellelio.autoclicker.data.ClickScript;

public final class ScriptSummary {
    public final ClickScript script;
    /**
     * Stored as given; nothing here checks it against the script's targets.
     */
    public final int targetCount;
    public final boolean purposeShared;
    public final boolean gameRunsShared;

    public ScriptSummary(ClickScript script, int targetCount, boolean purposeShared, boolean gameRunsShared) {
        this.script = script;
        this.targetCount = targetCount;
        this.purposeShared = purposeShared;
        this.gameRunsShared = gameRunsShared;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identical references match at once. Otherwise all four fields must match, with the
        // script compared through Intrinsics.areEqual.
        if (this != obj) {
            return (obj instanceof ScriptSummary) && kotlin.jvm.internal.Intrinsics.areEqual(this.script, ((ScriptSummary) obj).script) && this.targetCount == ((ScriptSummary) obj).targetCount && this.purposeShared == ((ScriptSummary) obj).purposeShared && this.gameRunsShared == ((ScriptSummary) obj).gameRunsShared;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the four field hashes with the multiply-by-31 chain, so summaries that are equal
        // hash alike; a null script makes it throw NullPointerException.
        return (((((this.script.hashCode() * 31) + Integer.hashCode(this.targetCount)) * 31) + Boolean.hashCode(this.purposeShared)) * 31) + Boolean.hashCode(this.gameRunsShared);
    }

    @Override
    public final String toString() {
        // The printed label is Summary, not the class name.
        return "Summary(script=" + this.script + ", targetCount=" + this.targetCount + ", purposeShared=" + this.purposeShared + ", gameRunsShared=" + this.gameRunsShared + ")";
    }
}
