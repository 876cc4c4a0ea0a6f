/*
 * Pairs an AnalyticsEvent with a long timestamp and a language string, giving value equality,
 * hashing and text over all three fields.
 */
package app.analytics.events;

public final class PendingEvent {
    public final AnalyticsEvent event;
    public final long timestamp;
    public final String language;

    public PendingEvent(AnalyticsEvent analyticsEvent, long timestamp, String language) {
        this.event = analyticsEvent;
        this.timestamp = timestamp;
        this.language = language;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PendingEvent)) {
            return false;
        }
        PendingEvent other = (PendingEvent) obj;
        // AnalyticsEvent does not override equals, so two pending events match only when they hold
        // the same event object.
        return kotlin.jvm.internal.Intrinsics.areEqual(this.event, other.event)
            && this.timestamp == other.timestamp
            && kotlin.jvm.internal.Intrinsics.areEqual(this.language, other.language);
    }

    @Override
    public final int hashCode() {
        // Computes (event.hashCode() * 31 + Long.hashCode(timestamp)) * 31 + language.hashCode(),
        // over the same fields equals compares.
        return this.language.hashCode() + ((Long.hashCode(this.timestamp) + (this.event.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Yields text such as PendingEvent(event=..., timestamp=1000, language=en).
        StringBuilder sb = new StringBuilder("PendingEvent(event=");
        sb.append(this.event);
        sb.append(", timestamp=");
        sb.append(this.timestamp);
        sb.append(", language=");
        sb.append(this.language);
        sb.append(")");
        return sb.toString();
    }
}
