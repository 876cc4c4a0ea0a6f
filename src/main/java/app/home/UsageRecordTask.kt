package app.home

import app.analytics.AnalyticsHelper
import com.pellelio.autoclicker.data.ClickScript
import com.pellelio.autoclicker.ui.activities.MainActivity

/** Passes the script to the usage analytics and refreshes the activity's state when it reports true. */
suspend fun usageRecordTask(
    activity: MainActivity,
    target: ClickScript,
    sharedFlag: Boolean,
    intentName: String,
) =
    AnalyticsHelper.usageAnalytics(activity).shareScriptTarget(
        activity.repository, target.id, intentName, sharedFlag,
    ).also { if (it) activity.startStateCollection() }
