/*
 * Reads script bundles for the bar through the repository's preferences. ScriptLoadTask loads one
 * bundle. If the overlay is still open, it replaces overlay.script, loads the points into the
 * pager and shows page 1. The two helpers turn any failure except cancellation into a logged null,
 * so callers only check for null. Cancellation is rethrown so the calling coroutine still stops.
 */
package app.overlay

import android.content.SharedPreferences
import android.util.Log
import app.autoclicker.remote.DefaultNameCreator
import app.autoclicker.remote.ExportScriptBundleSuspend
import app.autoclicker.remote.ScriptRepository
import com.pellelio.autoclicker.data.ClickScript
import com.pellelio.autoclicker.data.ScriptExportBundle
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException

/**
 * Loads saved script [scriptId] into the floating bar, in place of the shown points. A script
 * that is gone or unreadable leaves the bar as it was.
 */
class ScriptLoadTask(
    private val overlay: AutoClickOverlay,
    private val scriptId: Int,
    c: Continuation<*>?,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // A null bundle returns before anything on the bar changes.
        val bundle = loadScriptBundle(overlay.repository, scriptId) ?: return
        // Checked after the suspending load, since the bar may have closed in the meantime.
        if (overlay.closed) return
        overlay.script = bundle.script
        overlay.controller.loadPoints(bundle.targets)
        // loadPoints shows no windows, so this call is what puts page 1 on screen.
        overlay.controller.attachTargets()
    }
}

/** Script [scriptId] with its targets, or null when it is missing or cannot be read. */
internal suspend fun loadScriptBundle(repository: ScriptRepository, scriptId: Int): ScriptExportBundle? =
    try {
        // The cast gives the reference the lambda type that withPreferences accepts.
        @Suppress("UNCHECKED_CAST")
        repository.withPreferences(
            ExportScriptBundleSuspend(repository, scriptId, null) as suspend (SharedPreferences) -> ScriptExportBundle?,
        )
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("ClickerOverlay", "Failed to load script $scriptId", e)
        null
    }

/**
 * An unsaved script (id 0) with the default name and no targets, or null when the scripts cannot
 * be read.
 */
internal suspend fun newScriptBundle(repository: ScriptRepository): ScriptExportBundle? =
    try {
        @Suppress("UNCHECKED_CAST")
        val script = repository.withPreferences(
            DefaultNameCreator(repository, null) as suspend (SharedPreferences) -> ClickScript,
        )
        // The new script starts with an empty target list.
        ScriptExportBundle(script, emptyList())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("ClickerOverlay", "Failed to create a new script", e)
        null
    }
