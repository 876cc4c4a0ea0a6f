/*
 * Builds and shows an AutoClickOverlay for a mode, run inside a coroutine scope. The bundle is
 * resolved first, and only for modes other than 1: loaded when a script id is given, where a
 * failed load logs SCRIPT_LOAD_FAILED and shows no window, or created new when there is no id.
 * After a successful show, the overlay becomes the service's session, SHOWN is logged and the
 * state-change broadcast is sent. A failed show closes the overlay and logs WINDOW_ATTACH_FAILED.
 */
package app.overlay

import app.analytics.events.AccessibilityResult
import app.analytics.events.AnalyticsEvent
import app.analytics.events.RunMode
import app.analytics.events.StopReason
import app.autoclicker.remote.ScriptRepository
import broadcast.BroadcastSender
import com.pellelio.autoclicker.analytics.UsageAnalytics
import com.pellelio.autoclicker.data.ScriptExportBundle
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import rows.OverlayCloseListener

/**
 * Opens a session: mode 1 shows the bar with one target, mode 2 the bar with the targets of
 * saved script [scriptId] (without one, no targets and a new unsaved script). On success the
 * bar becomes the service's session and activeRunId holds the mode; the overlay_open result is
 * logged either way.
 */
class ServiceStartCoroutine(
    private val mode: Int,
    private val service: AutoClickAccessibilityService,
    private val scriptId: Int?,
    private val analytics: UsageAnalytics,
    private val runMode: RunMode,
    c: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var bundle: ScriptExportBundle? = null
        if (mode != 1 && scriptId != null) {
            bundle = loadScriptBundle(ScriptRepository(service), scriptId)
            if (bundle == null) {
                analytics.enqueueEvent(AnalyticsEvent(runMode, AccessibilityResult.SCRIPT_LOAD_FAILED))
                return
            }
        } else if (mode != 1) {
            // Without a script id the bar edits a new script: no targets, and an unsaved script
            // (id 0) with the default name, which the settings dialog saves under the next id.
            bundle = newScriptBundle(ScriptRepository(service))
        }
        // Closing from the bar ends the session through the service, like cmd_stop_bar.
        val overlay = AutoClickOverlay(service, mode, bundle, OverlayCloseListener { closedOverlay ->
            if (service.session === closedOverlay) {
                // Only the service's current session is stopped through the service; any other
                // overlay closes itself, so an old bar cannot end the current session.
                service.stopSession(StopReason.OVERLAY_CLOSED)
            } else {
                closedOverlay.close(StopReason.OVERLAY_CLOSED)
            }
        })
        // The half-built overlay is closed before logging, and service.session is left as it was.
        if (!overlay.show()) {
            overlay.close(StopReason.OVERLAY_CLOSED)
            analytics.enqueueEvent(AnalyticsEvent(runMode, AccessibilityResult.WINDOW_ATTACH_FAILED))
            return
        }
        service.session = overlay
        // activeRunId is static on the service class and holds the mode number.
        AutoClickAccessibilityService.activeRunId = mode
        analytics.enqueueEvent(AnalyticsEvent(runMode, AccessibilityResult.SHOWN))
        BroadcastSender.send(service, "com.pellelio.autoclicker.STATE_CHANGED")
    }
}
