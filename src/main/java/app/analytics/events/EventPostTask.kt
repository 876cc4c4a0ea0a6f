/*
 * Runs one blocking HTTPS POST of the payload and decides whether the server accepted it.
 * EventLogClient.sendPageLog runs it on an IO thread and passes the caller's coroutine context,
 * which the reply loop checks so that a cancelled caller stops reading. Any non-2xx status fails;
 * a 2xx succeeds at once when readReply is false, and otherwise the reply must be JSON of at most
 * 4096 chars whose code entry is "0". The connection is disconnected on every exit.
 */
package app.analytics.events

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSyntaxException
import javax.net.ssl.HttpsURLConnection
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ensureActive

class EventPostTask(
    private val owner: EventLogClient,
    private val payload: String,
    private val readReply: Boolean,
    private val context: CoroutineContext
) : () -> Boolean {
    override fun invoke(): Boolean {
        val connection = owner.endpoint.openConnection() as HttpsURLConnection
        try {
            connection.requestMethod = "POST"
            // Redirects are not followed, so a 3xx reply fails the status check below.
            connection.instanceFollowRedirects = false
            connection.connectTimeout = 4000
            connection.readTimeout = 15000
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.setRequestProperty("User-Agent", "TapMacroClient")
            connection.doOutput = true

            val body = payload.toByteArray(Charsets.UTF_8)
            // The length is the UTF-8 byte count, not the character count, so non-ASCII text such
            // as "é" (two bytes) still gets an exact Content-Length.
            connection.setFixedLengthStreamingMode(body.size)
            connection.outputStream.use { os -> os.write(body) }

            val code = connection.responseCode
            if (code !in 200..299) return false

            if (!readReply) return true

            val reply = connection.inputStream.bufferedReader(Charsets.UTF_8).use { reader ->
                val buffer = CharArray(512)
                val sb = StringBuilder()
                var read: Int
                while (true) {
                    context.ensureActive()
                    read = reader.read(buffer)
                    if (read == -1) break
                    // Replies longer than 4096 chars count as a failure
                    if (sb.length + read > 4096) return false
                    sb.append(buffer, 0, read)
                }
                sb.toString()
            }

            // Success needs the reply's "code" entry to equal "0"; a JSON parse error gives false.
            return try {
                val root = EventLogClient.jsonParser.fromJson(reply, JsonObject::class.java)
                (root?.get("code") as? JsonPrimitive)?.asString == "0"
            } catch (e: JsonSyntaxException) {
                false
            }
        } finally {
            connection.disconnect()
        }
    }
}
