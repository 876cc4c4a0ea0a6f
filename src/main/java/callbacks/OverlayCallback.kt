package callbacks

import android.os.SystemClock
import app.analytics.events.ScriptRunReporter
import app.overlay.OverlayPointPager
import app.overlay.PreparedGesture
import app.overlay.SingleTargetOverlay
import com.pellelio.autoclicker.analytics.UsageAnalytics
import kotlinx.coroutines.launch

/**
 * Callbacks of a run. Kind 1 (a [SingleTargetOverlay] and the [PreparedGesture] it showed) plays
 * the tap pulse at the tapped point once the tap has ended. Kind 2 ([UsageAnalytics] and the
 * bar's [OverlayPointPager]) is told that a run begins: the bar shows it as running, and the run
 * of a saved multi-mode script is reported.
 */
class OverlayCallback(
    private val target: Any,
    private val kind: Int,
    private val data: Any?,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        if (kind == 1) {
            val marker = (target as SingleTargetOverlay).marker
            val gesture = data as PreparedGesture
            marker.pulseX = gesture.x
            marker.pulseY = gesture.y
            marker.pulseStartTime = SystemClock.uptimeMillis()
            marker.invalidate()
            return
        }
        val analytics = target as UsageAnalytics
        val controls = data as OverlayPointPager
        controls.session.setRunning(true)
        val scriptId = controls.session.script?.id ?: return
        if (controls.mode == 2 && scriptId > 0) {
            val repository = controls.session.repository
            controls.scope.launch { ScriptRunReporter(repository, scriptId, analytics)() }
        }
    }
}
