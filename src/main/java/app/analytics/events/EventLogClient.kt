/*
 * Posts a payload to the configured endpoint on the IO dispatcher and turns the outcome into a
 * Boolean; the blocking work lives in EventPostTask, which also uses the shared Gson instance to
 * read replies.
 */
package app.analytics.events

import com.google.gson.Gson
import java.io.IOException
import java.net.URI
import java.net.URL
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runInterruptible

public class EventLogClient {
    // The system property "autoclicker.eventLogUrl", when set, replaces the endpoint (e.g. a test server).
    public val endpoint: URL = URI(System.getProperty("autoclicker.eventLogUrl", "https://events.tapmacro.example/open/event/pageLog")).toURL()

    public suspend fun sendPageLog(payload: String, readReply: Boolean): Boolean {
        val context = coroutineContext
        return try {
            runInterruptible(Dispatchers.IO, EventPostTask(this@EventLogClient, payload, readReply, context))
        } catch (e: IOException) {
            // A cancelled caller gets a CancellationException here instead of a plain false from
            // the I/O failure.
            context.ensureActive()
            false
        }
    }

    companion object {
        @JvmField
        val jsonParser: Gson = Gson()
    }
}
