package app.autoclicker.remote

import java.net.URI
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.runInterruptible

internal suspend fun fetchBytes(uri: URI, size: Int, accept: String): ByteArray? {
    val context = coroutineContext
    // Cancelling the caller interrupts the blocking read, and the captured context is checked
    // between reads.
    return runInterruptible(block = BytesFetcher(uri, size, accept, context))
}
