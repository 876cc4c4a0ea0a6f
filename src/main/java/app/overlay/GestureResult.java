/*
 * Outcome of one gesture; GestureCallback itself produces only COMPLETED and INTERRUPTED.
 */
package app.overlay;

public enum GestureResult {
    COMPLETED,
    INTERRUPTED,
    FAILED,
    CALLBACK_TIMEOUT;

    GestureResult() {
    }
}
