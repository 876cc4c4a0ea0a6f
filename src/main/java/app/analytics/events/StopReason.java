/*
 * Reasons a run stopped; only DISPATCH_FAILED, CALLBACK_TIMEOUT and NO_TARGETS carry isError true,
 * the other seven false.
 */
package app.analytics.events;

public enum StopReason {
    USER_STOP(false),
    SCREEN_OFF(false),
    OVERLAY_CLOSED(false),
    SERVICE_INTERRUPTED(false),
    TIME_LIMIT(false),
    CYCLE_LIMIT(false),
    GESTURE_INTERRUPTED(false),
    DISPATCH_FAILED(true),
    CALLBACK_TIMEOUT(true),
    NO_TARGETS(true);

    public final boolean isError;

    private StopReason(boolean isError) {
        this.isError = isError;
    }
}
