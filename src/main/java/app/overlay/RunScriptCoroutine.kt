package app.overlay

import kotlinx.coroutines.CoroutineScope

/** Coroutine body that hands [action] to [runner] and returns the result it reports. */
internal fun runScriptCoroutine(
    runner: ScriptRunner,
    action: (Any?, Any?, Any?) -> Any?,
): suspend CoroutineScope.() -> Enum<*> = {
    runner.dispatchRun(action)
}
