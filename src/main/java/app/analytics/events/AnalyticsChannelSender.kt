package app.analytics.events

import com.pellelio.autoclicker.analytics.UsageAnalytics
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel

class AnalyticsChannelSender(
    private val channel: ReceiveChannel<PendingEvent>,
    private val analytics: UsageAnalytics
) : suspend (CoroutineScope) -> Unit {
    /** The launch-block form AutoClickerApplication starts on the analytics scope. */
    constructor(channel: ReceiveChannel<PendingEvent>, analytics: UsageAnalytics, continuation: Continuation<*>?) :
        this(channel, analytics)

    override suspend fun invoke(scope: CoroutineScope) = invoke()

    // Sends every event received from the channel until it is closed.
    suspend operator fun invoke() {
        // Events go out one at a time in receive order; the loop suspends while the channel is
        // empty, and any exception ends it.
        for (pendingEvent in channel) {
            val payload = analytics.eventFormatter.format(
                pendingEvent.event, pendingEvent.timestamp, pendingEvent.language
            )
            analytics.eventLogClient.sendPageLog(payload, readReply = false)
        }
    }
}
