/*
 * Accessibility setup steps; AnalyticsEvent flags only the last three important.
 */
package app.analytics.events;

public enum OnboardingEvent {
    SHOWN,
    ACCEPTED,
    SKIPPED,
    SETTINGS_OPENED,
    SETTINGS_UNAVAILABLE,
    RETURNED_ENABLED,
    RETURNED_DISABLED,
    CONNECTED,
}
