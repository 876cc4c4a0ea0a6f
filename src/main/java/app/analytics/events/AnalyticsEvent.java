/*
 * Builds analytics records from an event name, a screen path, an optional detail label, a
 * parameter map and an important flag, all held in final fields. The typed constructors turn app
 * enums into labels through AnalyticsHelper.toLabel and delegate to the masked or plain
 * constructor, so every record is set by the five-argument one.
 */
package app.analytics.events;

import app.settings.AnalyticsHelper;

public final class AnalyticsEvent {
    public final String eventName;
    public final String path;
    public final String detail;
    public final java.util.Map params;
    public final boolean important;

    public AnalyticsEvent(String eventName, String path, String detail, java.util.Map params, boolean important) {
        this.eventName = eventName;
        this.path = path;
        this.detail = detail;
        this.params = params;
        this.important = important;
    }

    // Mask bit 4 drops the detail, bit 16 drops the important flag.
    public AnalyticsEvent(String eventName, String path, String detail, java.util.Map params, boolean important, int mask) {
        // Example: mask 20 (4 plus 16) stores a null detail and a false important flag, while mask
        // 0 keeps both as given.
        this(eventName, path, (mask & 4) != 0 ? null : detail, params, (mask & 0x10) != 0 ? false : important);
    }

    /**
     * Onboarding steps are important only for CONNECTED, RETURNED_ENABLED and RETURNED_DISABLED;
     * SHOWN, ACCEPTED, SKIPPED and the settings steps go out with important false.
     */
    public AnalyticsEvent(SetupOrigin origin, OnboardingEvent onboardingEvent) {
        this(
            "accessibility_setup",
            "/onboarding",
            AnalyticsHelper.toLabel(onboardingEvent),
            kotlin.collections.MapsKt.mapOf(new kotlin.Pair("origin", AnalyticsHelper.toLabel(origin))),
            onboardingEvent == OnboardingEvent.CONNECTED
                || onboardingEvent == OnboardingEvent.RETURNED_ENABLED
                || onboardingEvent == OnboardingEvent.RETURNED_DISABLED);
    }

    /**
     * Mask 4 leaves the detail null, and the event is important only when the result is
     * ACCESSIBILITY_REQUIRED or SERVICE_NOT_CONNECTED.
     */
    public AnalyticsEvent(RunMode runMode, AccessibilityResult accessibilityResult) {
        this(
            "overlay_open",
            "/overlay",
            null,
            kotlin.collections.MapsKt.mapOf(new kotlin.Pair[] {
                new kotlin.Pair("mode", AnalyticsHelper.toLabel(runMode)),
                new kotlin.Pair("result", AnalyticsHelper.toLabel(accessibilityResult))
            }),
            accessibilityResult == AccessibilityResult.ACCESSIBILITY_REQUIRED
                || accessibilityResult == AccessibilityResult.SERVICE_NOT_CONNECTED,
            4);
    }

    /**
     * Mask 16 makes script actions never important; the action label becomes the detail and the
     * outcome the result parameter.
     */
    public AnalyticsEvent(ScriptAction scriptAction, RunOutcome runOutcome) {
        this(
            "script_action",
            "/scripts",
            AnalyticsHelper.toLabel(scriptAction),
            kotlin.collections.MapsKt.mapOf(new kotlin.Pair("result", AnalyticsHelper.toLabel(runOutcome))),
            false,
            16);
    }
}
