/*
 * Run modes, sent as the overlay_open mode parameter.
 */
package app.analytics.events;

public enum RunMode {
    SINGLE,
    MULTI,
}
