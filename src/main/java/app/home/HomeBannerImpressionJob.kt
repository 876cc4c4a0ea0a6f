/*
 * After a one-second delay, enqueues one "banner_show" event for a home promo banner, but only if
 * the promo area is still visible and the pager still shows that same banner. Each banner id is
 * reported at most once per reportedBannerIds set, and only while analytics is resumed and has a
 * channel. The class wraps the function as a launch block and ignores its scope.
 */
package app.home

import app.settings.AnalyticsHelper
import androidx.viewpager2.widget.ViewPager2
import app.analytics.events.AnalyticsEvent
import app.analytics.events.BannerId
import app.analytics.events.DataSource
import app.autoclicker.remote.SlideItem
import com.pellelio.autoclicker.ui.activities.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun MainActivity.homeBannerImpressionJob(
    pager: ViewPager2,
    banner: SlideItem,
) {
    kotlinx.coroutines.delay(1000L)

    if (!isPromoVisible) return

    // Only report the banner if it is still the one on screen.
    val currentBanner = promoItems.getOrNull(pager.currentItem)
    // This is an identity comparison, so an equal but different SlideItem instance in promoItems
    // is not reported.
    if (currentBanner !== banner) return

    val id = banner.bannerId
    val analytics = AnalyticsHelper.usageAnalytics(this)
    // add runs last and returns false for an id already present, so repeats are skipped and an id
    // is marked only after the other checks pass.
    if (
        analytics.resumed &&
        analytics.hasChannel() &&
        analytics.reportedBannerIds.add(BannerId(id))
    ) {
        analytics.enqueueEvent(
            AnalyticsEvent(
                "banner_show",
                "/home",
                "home_banner",
                mapOf(
                    "bannerId" to id,
                    "placement" to "home_banner",
                    "source" to AnalyticsHelper.toLabel(DataSource.ONLINE),
                ),
                false,
            ),
        )
    }
}

/** Launch block form of [homeBannerImpressionJob], as MainActivity constructs it. */
class HomeBannerImpressionJob(
    private val activity: MainActivity,
    private val pager: ViewPager2,
    private val banner: SlideItem,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.homeBannerImpressionJob(pager, banner)
}
