package app.home

import app.autoclicker.remote.BannerConfigLoader
import com.pellelio.autoclicker.ui.activities.MainActivity
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the banner configuration for [currentLocale] on the IO dispatcher and hands it to the activity. */
suspend fun localeLoadTask(currentLocale: Locale, activity: MainActivity) {
    withContext(Dispatchers.IO, BannerConfigLoader(currentLocale))
        .also { activity.promoItems = it }
    // withContext returns to the caller's context, so these updates run after promoItems is set,
    // not on IO.
    activity.updatePromoPager()
    activity.restartPromoJobs()
}

/** Launch block form of [localeLoadTask], as MainActivity constructs it. */
class LocaleLoadTask(
    private val currentLocale: Locale,
    private val activity: MainActivity,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = localeLoadTask(currentLocale, activity)
}
