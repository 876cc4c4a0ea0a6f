package app.analytics.events;

/**
 * Wraps one string. equals and hashCode depend only on value, and hashCode throws if value is
 * null.
 */
public final class BannerId {
    public final String value;

    public BannerId(String str) {
        this.value = str;
    }

    public static String describe(String str) {
        return text.StringUtils.format("BannerId(value=", str, ")");
    }

    public static final jobs.JobHolder EMPTY = new jobs.JobHolder(0);

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof BannerId)) {
            return false;
        }
        String str = this.value;
        String str2 = ((BannerId) other).value;
        return checks.Equality.areEqual(str, str2);
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final String toString() {
        return describe(this.value);
    }
}
