/*
 * Performs one delayed state change of AutoClickOverlay after its start or stop wait. The runnable
 * acts only if the overlay is still open and still in the waiting state it expects, so a stale
 * post changes nothing.
 */
package app.overlay

/**
 * The bar's delayed state steps. Kind 0 begins the run once the 300 ms start wait has passed;
 * kind 1 ends the 300 ms stop wait, moving STOPPING to IDLE.
 */
class ClickRunnable(private val overlay: AutoClickOverlay, private val kind: Int) : Runnable {
    override fun run() {
        if (overlay.closed) return
        if (kind == 0) {
            // A stop tap during the wait already went back to IDLE and removed this callback.
            if (overlay.state == RunState.STARTING) overlay.controller.startRun()
        } else if (overlay.state == RunState.STOPPING) {
            overlay.state = RunState.IDLE
            overlay.updateUi()
        }
    }
}
