package app.analytics.events;

/**
 * Wraps one string. equals and hashCode depend only on value, and hashCode throws if value is
 * null.
 */
public final class BannerId {
    public final String value;

    /**
     * Accepted form of a banner id from the banner config: 1 to 64 ASCII letters, digits, '_' or
     * '-'. The generated "asset_" + 24 hex digits ids fit it too.
     */
    public static final kotlin.text.Regex PATTERN = new kotlin.text.Regex("[A-Za-z0-9_-]{1,64}");

    public BannerId(String value) {
        this.value = value;
    }

    public static String asString(String value) {
        return app.text.StringUtils.format("BannerId(value=", value, ")");
    }

    public static final app.text.JobHolder EMPTY = new app.text.JobHolder(0);

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof BannerId)) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.value, ((BannerId) other).value);
    }

    @Override
    public final int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public final String toString() {
        return asString(this.value);
    }
}
