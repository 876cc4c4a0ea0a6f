/*
 * Turns a chosen action on a saved script into one repository call: scriptActionTask picks a task
 * by mode and runs it through repository.withPreferences, and ScriptActionTask wraps the same call
 * as a suspend block that listeners can hold and launch later.
 */
package app.home

import android.content.SharedPreferences
import app.autoclicker.remote.DuplicateScriptTask
import app.autoclicker.remote.RemoveGameRunSharingSuspend
import app.autoclicker.remote.RemoveScriptTask
import com.pellelio.autoclicker.data.ClickScript
import com.pellelio.autoclicker.ui.activities.MainActivity
import kotlin.coroutines.Continuation

/** Runs one of three repository operations on a saved script, chosen by [mode]. */
suspend fun scriptActionTask(activity: MainActivity, script: ClickScript, mode: Int) {
    // The script id is read once, before the call suspends.
    activity.repository.let { repository ->
        val scriptId = script.id
        // Only 0 and 1 are matched; every other mode, negative or larger, runs
        // RemoveGameRunSharingSuspend and is never rejected.
        when (mode) {
            // Mode 0 removes and mode 1 duplicates; both tasks get the repository and only the
            // script id, not the whole script.
            0 -> repository.withPreferences(RemoveScriptTask(repository, scriptId))
            1 -> repository.withPreferences(DuplicateScriptTask(repository, scriptId))
            else -> repository.withPreferences(RemoveGameRunSharingSuspend(scriptId, null) as suspend (SharedPreferences) -> Unit)
        }
    }
}

/** Suspend block form of [scriptActionTask], as the dialog and menu listeners construct it. */
class ScriptActionTask(
    private val activity: MainActivity,
    private val script: ClickScript,
    continuation: Continuation<*>?,
    private val mode: Int,
) : suspend () -> Unit {
    override suspend fun invoke() = scriptActionTask(activity, script, mode)
}
