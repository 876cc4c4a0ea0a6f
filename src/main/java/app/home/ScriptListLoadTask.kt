package app.home

import android.widget.Toast
import android.content.SharedPreferences
import app.autoclicker.remote.LoadAllScriptsSuspend
import app.autoclicker.remote.ScriptSummary
import com.pellelio.autoclicker.R
import com.pellelio.autoclicker.ui.activities.MainActivity
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Loads all saved scripts into the activity and updates its views; other failures than cancellation show an error toast. */
suspend fun scriptListLoadTask(activity: MainActivity) {
    try {
        val repository = activity.repository
        activity.scripts = repository.withPreferences(LoadAllScriptsSuspend(repository, null) as suspend (SharedPreferences) -> List<ScriptSummary>)
        // These run only after the assignment succeeds, so a failed load leaves scripts and both
        // views unchanged.
        activity.updateScriptList()
        activity.updateAccessibilityState()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Toast.makeText(activity, R.string.generic_error, Toast.LENGTH_SHORT).show()
    }
}

/** Launch block form of [scriptListLoadTask], as MainActivity constructs it. */
class ScriptListLoadTask(private val activity: MainActivity, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = scriptListLoadTask(activity)
}
