/*
 * Fetches remote bytes under a five-second limit and reads JSON fields. Input and output errors
 * and SecurityException give null rather than failing the caller.
 */
package app.autoclicker.remote

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withTimeoutOrNull
import java.io.IOException
import java.net.URI
import java.net.URISyntaxException
import kotlin.coroutines.coroutineContext

object RemoteFetcher {
val limiter = Semaphore(3)
val gson = Gson()

@JvmStatic
suspend fun fetchBytes(uri: URI, maxBytes: Int, allowedMimePrefix: String): ByteArray? {
	return try {
		// FetchBytesBlock does the work; it is given five seconds.
		withTimeoutOrNull(
			5_000L,
			FetchBytesBlock(uri, maxBytes, allowedMimePrefix, null)
		)
	} catch (cause: IOException) {
		// If the coroutine was cancelled, this throws instead of reporting the failure as null.
		coroutineContext.ensureActive()
		null
	} catch (e: SecurityException) {
		null
	}
}

fun httpsUri(json: JsonObject, key: String): URI? = stringValue(json, key)?.let { value ->
	try {
		val uri = URI(value.trim())
		if (!uri.scheme.equals("https", ignoreCase = true) || uri.host == null || uri.userInfo != null ||
			uri.port != -1 && uri.port !in 1..65535
		) null else uri
	} catch (e: URISyntaxException) {
		null
	}
}

fun stringValue(json: JsonObject, key: String): String? {
	val primitive = json.get(key) as? JsonPrimitive

	// Non-primitive values, and primitives that are not strings, give null.
	return if (primitive != null && primitive.isString) primitive.asString else null
}
}
