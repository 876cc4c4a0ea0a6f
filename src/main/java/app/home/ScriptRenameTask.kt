package app.home

import app.autoclicker.remote.RenameScriptAction
import com.pellelio.autoclicker.data.ClickScript
import com.pellelio.autoclicker.ui.activities.MainActivity
import kotlin.coroutines.Continuation

/** Hands [newName] for a saved script to the repository. */
suspend fun scriptRenameTask(activity: MainActivity, script: ClickScript, newName: String) {
    activity.repository.let { repository ->
        val scriptId = script.id
        // newName goes through exactly as given; nothing here checks it for empty or duplicate
        // names.
        repository.withPreferences { RenameScriptAction(repository, scriptId, newName)(it) }
    }
}

/** Suspend block form of [scriptRenameTask], as RenameConfirmListener constructs it. */
class ScriptRenameTask(
    private val activity: MainActivity,
    private val script: ClickScript,
    private val newName: String,
    continuation: Continuation<*>?,
) : suspend () -> Unit {
    override suspend fun invoke() = scriptRenameTask(activity, script, newName)
}
