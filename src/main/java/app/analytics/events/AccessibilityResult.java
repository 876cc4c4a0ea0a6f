/*
 * Outcomes of an overlay open, sent as the overlay_open result parameter.
 */
package app.analytics.events;

public enum AccessibilityResult {
    SHOWN,
    ACCESSIBILITY_REQUIRED,
    SERVICE_NOT_CONNECTED,
    SCRIPT_LOAD_FAILED,
    WINDOW_ATTACH_FAILED,
}
