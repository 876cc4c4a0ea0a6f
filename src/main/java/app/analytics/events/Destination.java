package app.analytics.events;

/**
 * Origin of an onboarding event, sent as its origin parameter.
 */
public enum Destination {
    ONBOARDING,
    HOME,
    HELP,
    SYSTEM,
}
