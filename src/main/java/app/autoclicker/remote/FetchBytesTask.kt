/*
 * Runs BytesFetcher through runInterruptible with the caller's coroutine context, so cancellation
 * both interrupts the blocking thread and is seen by the fetcher's own checks between reads.
 */
package app.autoclicker.remote

import java.net.URI
import kotlin.coroutines.Continuation
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runInterruptible

internal suspend fun fetchBytes(uri: URI, size: Int, accept: String): ByteArray? {
    // The context is captured here because BytesFetcher's invoke is not a suspend function and
    // cannot read it itself.
    val context = coroutineContext
    return runInterruptible(block = BytesFetcher(uri, size, accept, context))
}

/** [fetchBytes] as the block RemoteFetcher.fetchBytes runs under its time limit. */
internal class FetchBytesBlock(
    private val uri: URI,
    private val size: Int,
    private val accept: String,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> ByteArray? {
    override suspend fun invoke(scope: CoroutineScope): ByteArray? = fetchBytes(uri, size, accept)
}
