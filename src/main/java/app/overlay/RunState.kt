/*
 * Names the four states the bar moves through, from IDLE to RUNNING and back again.
 */
package app.overlay

/**
 * Run state of the floating bar. STARTING and STOPPING are the 300 ms waits between a start or
 * stop tap and the settled state.
 */
enum class RunState {
    IDLE,
    STARTING,
    RUNNING,
    STOPPING,
}
