/*
 * Downloads one HTTPS response body into memory as a plain blocking function, with a byte cap. A
 * status other than 200, a body over the cap or a body that disagrees with the announced length
 * gives null. The coroutine context passed in is checked between reads so that cancellation can
 * stop a long transfer, and the connection is disconnected on every exit.
 */
package app.autoclicker.remote

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URI
import javax.net.ssl.HttpsURLConnection
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ensureActive

internal class BytesFetcher(
    private val uri: URI,
    private val size: Int,
    private val accept: String,
    private val context: CoroutineContext,
) : () -> ByteArray? {

    override fun invoke(): ByteArray? {
        // A URI whose scheme is not HTTPS fails this cast with a ClassCastException.
        val connection = uri.toURL().openConnection() as HttpsURLConnection
        connection.connectTimeout = 5_000
        connection.readTimeout = 5_000
        // Redirects are not followed, so a 3xx status fails the 200 check and gives null.
        connection.instanceFollowRedirects = false
        connection.setRequestProperty("Accept", accept)
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
            val length = connection.contentLength
            // contentLength is -1 when the length is unknown, so such bodies are limited only by
            // the running check in the loop.
            if (length > size) return null
            return connection.inputStream.use { input ->
                val buffer = ByteArray(8192)
                val bytes = ByteArrayOutputStream()
                while (true) {
                    // If the job has been cancelled, this throws CancellationException between
                    // chunks.
                    context.ensureActive()
                    val read = input.read(buffer)
                    if (read < 0) break
                    // The check comes before the write, so the buffer never grows past size; for
                    // example, with size 65536, 65000 bytes held and 1000 just read, the result is
                    // null.
                    if (bytes.size() + read > size) return null
                    bytes.write(buffer, 0, read)
                }
                // A body shorter or longer than the announced length is discarded.
                if (length >= 0 && bytes.size() != length) return null
                bytes.toByteArray()
            }
        } finally {
            connection.disconnect()
        }
    }
}
