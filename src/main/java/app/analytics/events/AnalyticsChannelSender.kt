package app.analytics.events

import com.pellelio.autoclicker.analytics.UsageAnalytics
import kotlinx.coroutines.channels.ReceiveChannel

class AnalyticsChannelSender(
    private val channel: ReceiveChannel<PendingEvent>,
    private val analytics: UsageAnalytics
) {
    // Sends every event received from the channel until it is closed.
    suspend operator fun invoke() {
        // Events go out one at a time in receive order; the loop suspends while the channel is
        // empty, and any exception ends it.
        for (pendingEvent in channel) {
            val params = analytics.requestPool.buildParams(
                pendingEvent.event, pendingEvent.timestamp, pendingEvent.language
            )
            analytics.scriptRunner.sendPageLog(params, force = false)
        }
    }
}
