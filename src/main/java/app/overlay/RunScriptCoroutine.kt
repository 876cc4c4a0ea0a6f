package app.overlay

import kotlinx.coroutines.CoroutineScope
import runner.ScriptRunner

/** Coroutine body that hands [action] to [runner] and returns the result it reports. */
internal fun runScriptCoroutine(
    runner: ScriptRunner,
    action: suspend (Int, GestureStep) -> GestureResult,
): suspend CoroutineScope.() -> Enum<*> = {
    runner.dispatchRun(action)
}
