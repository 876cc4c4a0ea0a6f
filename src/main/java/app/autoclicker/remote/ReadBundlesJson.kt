/*
 * Reads a JSON document from a content URI and turns it into export bundles. The whole text is
 * read inside runInterruptible, so cancellation can interrupt the blocking read. It is then parsed
 * as one top-level array, and each element goes through ScriptExportJson.parseBundle. Failures
 * while opening or reading the stream propagate to the caller; only parsing failures become null.
 */
package app.autoclicker.remote

import android.net.Uri
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.pellelio.autoclicker.data.ScriptExportBundle
import java.io.IOException
import java.io.StringReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runInterruptible

class ReadBundlesJson(
    private val repository: ScriptRepository,
    private val uri: Uri,
) {
    suspend operator fun invoke(scope: CoroutineScope): List<ScriptExportBundle>? {
        val json = runInterruptible {
            scope.ensureActive()
            checkNotNull(repository.context.contentResolver.openInputStream(uri))
                .bufferedReader()
                .use { it.readText() }
        }
        // A lenient JSON array of bundles; unreadable or empty input gives null.
        return try {
            // A leading U+FEFF byte order mark is dropped before the reader looks for the opening
            // bracket.
            JsonReader(StringReader(json.trimStart('\uFEFF'))).use { reader ->
                reader.isLenient = true
                reader.beginArray()
                val bundles = buildList {
                    while (reader.hasNext()) {
                        add(ScriptExportJson.parseBundle(JsonParser.parseReader(reader).asJsonObject))
                    }
                }
                reader.endArray()
                // Anything after the closing bracket fails this check with
                // IllegalArgumentException, which the RuntimeException branch turns into null. A
                // non-object element or a failing parseBundle ends the same way.
                require(reader.peek() == JsonToken.END_DOCUMENT)
                bundles.takeIf { it.isNotEmpty() }
            }
        } catch (e: IOException) {
            null
        } catch (e: RuntimeException) {
            null
        }
    }
}
