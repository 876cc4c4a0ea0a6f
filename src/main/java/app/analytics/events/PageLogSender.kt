package app.analytics.events

import com.pellelio.autoclicker.analytics.UsageAnalytics

internal class PageLogSender(
    private val analytics: UsageAnalytics,
    private val payload: String
) {
    /**
     * The payload text itself is the request body, and the reply must be accepted.
     */
    suspend operator fun invoke(): Boolean =
        analytics.eventLogClient.sendPageLog(payload, true)
}
