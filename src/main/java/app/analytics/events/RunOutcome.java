/*
 * Results of a script action, sent as its result parameter.
 */
package app.analytics.events;

public enum RunOutcome {
    SUCCESS,
    FAILED,
    CANCELLED,
}
