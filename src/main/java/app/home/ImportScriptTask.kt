package app.home

import android.net.Uri
import com.pellelio.autoclicker.ui.activities.MainActivity
import kotlin.coroutines.Continuation

/** Exchanges scripts with [documentUri] through the repository. [mode] 0 exports
 * the saved scripts to it; any other value imports from it, which refreshes the
 * activity's state when it returns true. */
suspend fun importScriptTask(activity: MainActivity, documentUri: Uri, mode: Int) =
    activity.repository.let { repository ->
        when (mode) {
            // The result of this path is returned as is and never triggers a state refresh.
            0 -> repository.exportScripts(documentUri)
            else -> repository.importBundles(documentUri).also { if (it) activity.reloadScripts() }
        }
    }

/** Suspend block form of [importScriptTask], as the activity-result handlers construct it. */
class ImportScriptTask(
    private val activity: MainActivity,
    private val documentUri: Uri,
    continuation: Continuation<*>?,
    private val mode: Int,
) : suspend () -> Boolean {
    override suspend fun invoke() = importScriptTask(activity, documentUri, mode)
}
