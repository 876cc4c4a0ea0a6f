package app.home

import android.widget.Toast
import com.pellelio.autoclicker.R
import com.pellelio.autoclicker.ui.activities.MainActivity
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [inner]; any failure other than cancellation shows an error toast.
 * Cancellation is rethrown right away; on every other exit the activity's
 * state collection is started again.
 */
suspend fun safeRunTask(inner: suspend () -> Unit, activity: MainActivity) {
    try {
        inner()
    } catch (e: CancellationException) {
        // Rethrown so the coroutine's cancellation keeps propagating; the state restart below is
        // skipped on that path.
        throw e
    } catch (e: Exception) {
        Toast.makeText(activity, R.string.generic_error, Toast.LENGTH_SHORT).show()
    }
    activity.reloadScripts()
}

/** Launch block form of [safeRunTask], as MainActivity.dispatchAction constructs it. */
class SafeRunTask(
    private val inner: suspend () -> Unit,
    private val activity: MainActivity,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = safeRunTask(inner, activity)
}
