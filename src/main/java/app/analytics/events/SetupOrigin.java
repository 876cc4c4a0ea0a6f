/*
 * Four fixed values; OnboardingClickListener passes ONBOARDING when it opens the accessibility
 * settings.
 */
package app.analytics.events;

/**
 * Origin of an onboarding event, sent as its origin parameter.
 */
public enum SetupOrigin {
    ONBOARDING,
    HOME,
    HELP,
    SYSTEM,
}
