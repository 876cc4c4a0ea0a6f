/*
 * Holds one language choice: a tag and the name shown for it. Two options are equal only when both
 * tag and name match, and hashCode combines the same two fields, so equal options hash alike;
 * hashCode throws if either field is null. AppLocaleHelper's lookups compare tags only, ignoring
 * case.
 */
package app.locale;

import kotlin.jvm.internal.Intrinsics;

public final class LanguageOption {
    public final String tag;
    public final String displayName;
    public LanguageOption(String tag, String displayName) {
        this.tag = tag;
        this.displayName = displayName;
    }
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LanguageOption)) {
            return false;
        }
        LanguageOption that = (LanguageOption) other;
        if (Intrinsics.areEqual(this.tag, that.tag) && Intrinsics.areEqual(this.displayName, that.displayName)) {
            return true;
        }
        return false;
    }
    @Override
    public final int hashCode() {
        return this.displayName.hashCode() + (this.tag.hashCode() * 31);
    }
    @Override
    public final String toString() {
        return "LanguageOption(tag=" + this.tag + ", displayName=" + this.displayName + ")";
    }
}
