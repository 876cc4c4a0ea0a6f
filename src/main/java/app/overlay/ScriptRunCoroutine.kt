package app.overlay

import android.widget.Toast

import callbacks.OverlayCallback
import com.pellelio.autoclicker.R
import com.pellelio.autoclicker.analytics.UsageAnalytics
import kotlinx.coroutines.CoroutineScope
import runner.ScriptRunner
import app.overlay.OverlayPointPager as FloatingControls

/**
 * Runs the script once, passes the stop reason to the floating controls and
 * shows a toast for error stop reasons while the session is still open.
 */
class ScriptRunCoroutine(
    val scriptRunner: ScriptRunner,
    val floatingControls: FloatingControls,
    val singleMode: Boolean,
    val usageAnalytics: UsageAnalytics,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val stopReason = scriptRunner.dispatchScript(
            StepFeedback(singleMode, floatingControls),
            OverlayCallback(usageAnalytics, 2, floatingControls),
        )
        // The controls get the stop reason for every outcome, before any toast.
        floatingControls.endRun(stopReason)
        if (stopReason.isError) {
            val session = floatingControls.session
            // The toast uses the session's service as its context, so it is skipped once the
            // session is closed.
            if (!session.closed) {
                Toast.makeText(
                    session.service,
                    R.string.script_accessibility_unavailable,
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }
}
