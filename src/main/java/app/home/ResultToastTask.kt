package app.home

import android.widget.Toast
import app.settings.AnalyticsHelper
import app.analytics.events.AnalyticsEvent
import app.analytics.events.RunOutcome
import app.analytics.events.ScriptAction
import com.pellelio.autoclicker.ui.activities.MainActivity
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Runs [inner], records [AnalyticsEvent] with [RunOutcome.SUCCESS] or [RunOutcome.FAILED]
 * and toasts [successMessage] or [failMessage]. Any exception other than cancellation
 * records [RunOutcome.FAILED] and toasts [failMessage]; cancellation is rethrown.
 * The action buttons are enabled again on every exit path.
 */
suspend fun resultToastTask(
    activity: MainActivity,
    analyticsEvent: ScriptAction,
    successMessage: Int,
    failMessage: Int,
    inner: suspend () -> Boolean,
) {
    try {
        // The outer finally re-enables the buttons even on cancellation, or if recording or
        // toasting throws.
        try {
            val result = inner()
            AnalyticsHelper.usageAnalytics(activity).enqueueEvent(AnalyticsEvent(analyticsEvent, if (result) RunOutcome.SUCCESS else RunOutcome.FAILED))
            Toast.makeText(activity, if (result) successMessage else failMessage, Toast.LENGTH_SHORT).show()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A thrown failure is recorded exactly like a false result, so the event cannot tell
            // them apart.
            AnalyticsHelper.usageAnalytics(activity).enqueueEvent(AnalyticsEvent(analyticsEvent, RunOutcome.FAILED))
            Toast.makeText(activity, failMessage, Toast.LENGTH_SHORT).show()
        }
    } finally {
        activity.setActionButtonsEnabled(true)
    }
}

/** Launch block form of [resultToastTask], as MainActivity.launchScriptAction constructs it. */
class ResultToastTask(
    private val inner: suspend () -> Boolean,
    private val activity: MainActivity,
    private val analyticsEvent: ScriptAction,
    private val successMessage: Int,
    private val failMessage: Int,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        resultToastTask(activity, analyticsEvent, successMessage, failMessage, inner)
}
