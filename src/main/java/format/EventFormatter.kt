package format

import app.analytics.events.AnalyticsEvent
import com.google.gson.Gson

/**
 * Builds the JSON body of one event-log POST: the event's name, path, detail (left out when null)
 * and parameters, the time it was queued (epoch milliseconds) and the app language (BCP-47 tag).
 */
class EventFormatter {
    private val gson = Gson()

    fun format(event: AnalyticsEvent, timestamp: Long, language: String): String {
        val body = LinkedHashMap<String, Any?>()
        body["eventName"] = event.eventName
        body["path"] = event.path
        body["detail"] = event.detail
        body["params"] = event.params
        body["timestamp"] = timestamp
        body["language"] = language
        return gson.toJson(body)
    }
}
