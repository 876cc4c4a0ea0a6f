package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.analytics.events.StopReason
import app.overlay.AutoClickOverlay

/**
 * Kind 1: the screen went off. The floating bar's session ends through the service, as for
 * cmd_stop_bar, so no taps land on the lock screen and the home screen shows no run.
 */
class OverlayReceiver(private val kind: Int, private val overlay: AutoClickOverlay) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (kind != 1 || intent.action != Intent.ACTION_SCREEN_OFF) return
        if (overlay.service.session === overlay) {
            overlay.service.stopSession(StopReason.SCREEN_OFF)
        } else {
            overlay.close(StopReason.SCREEN_OFF)
        }
    }
}
