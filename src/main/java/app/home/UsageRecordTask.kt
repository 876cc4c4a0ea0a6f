package app.home

import app.autoclicker.remote.AppName
import app.settings.AnalyticsHelper
import com.pellelio.autoclicker.data.ClickScript
import com.pellelio.autoclicker.ui.activities.MainActivity
import kotlin.coroutines.Continuation

/** Passes the script to the usage analytics and refreshes the activity's state when it reports true. */
suspend fun usageRecordTask(
    activity: MainActivity,
    target: ClickScript,
    sharedFlag: Boolean,
    intentName: String,
) =
    AnalyticsHelper.usageAnalytics(activity).shareScriptTarget(
        activity.repository, target.id, intentName, sharedFlag,
    ).also { if (it) activity.reloadScripts() }

/**
 * Validator form of [usageRecordTask] for the target-app dialog, as ScriptMenuListener constructs
 * it: the dialog hands in the entered app name.
 */
class UsageRecordTask(
    private val activity: MainActivity,
    private val target: ClickScript,
    private val sharedFlag: Boolean,
    continuation: Continuation<*>?,
) : suspend (AppName) -> Boolean {
    override suspend fun invoke(appName: AppName) = usageRecordTask(activity, target, sharedFlag, appName.appName)
}
