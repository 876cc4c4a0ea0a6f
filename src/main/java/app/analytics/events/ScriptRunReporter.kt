/*
 * Looks up the game identity of one script through the repository and, when one comes back, queues
 * a script_game_run event whose parameters hold either the legacy id or the app name. A failed or
 * null lookup drops the event without error.
 */
package app.analytics.events

import app.autoclicker.remote.AppName
import app.autoclicker.remote.GameKey
import app.autoclicker.remote.LegacyGame
import app.autoclicker.remote.ScriptIdLoader
import app.autoclicker.remote.ScriptRepository
import com.pellelio.autoclicker.analytics.UsageAnalytics
import kotlinx.coroutines.CancellationException

internal class ScriptRunReporter(
    private val repository: ScriptRepository,
    private val scriptId: Int,
    private val analytics: UsageAnalytics,
) {
    suspend operator fun invoke() {
        val identity = try {
            repository.execute(ScriptIdLoader(repository, scriptId, null)) as GameKey?
        } catch (e: CancellationException) {
            // This clause must come before the Exception clause, which would otherwise swallow
            // cancellation as an ordinary lookup failure.
            throw e
        } catch (e: Exception) {
            null
        } ?: return
        analytics.enqueueEvent(
            AnalyticsEvent(
                "script_game_run",
                "/scripts",
                null,
                when (identity) {
                    is LegacyGame -> mapOf(
                        "targetAppId" to identity.legacyId
                    )
                    // AppName is the only other kind of identity.
                    else -> mapOf(
                        "targetAppName" to (identity as AppName).appName
                    )
                },
                false,
            )
        )
    }
}
