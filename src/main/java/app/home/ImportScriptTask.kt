package app.home

import android.net.Uri
import com.pellelio.autoclicker.ui.activities.MainActivity

/** Imports from [documentUri] through the repository. [whichImport] 0 selects the
 * first import path; any other value selects the second, which refreshes the
 * activity's state when it returns true. */
suspend fun importScriptTask(activity: MainActivity, documentUri: Uri, whichImport: Int) =
    activity.repository.let { repository ->
        when (whichImport) {
            // The result of this path is returned as is and never triggers a state refresh.
            0 -> repository.importBundles(documentUri)
            else -> repository.importBundlesFromUri(documentUri).also { if (it) activity.startStateCollection() }
        }
    }
