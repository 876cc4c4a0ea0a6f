package app.home

import analytics.AnalyticsHelper
import androidx.viewpager2.widget.ViewPager2
import app.analytics.events.AnalyticsEvent
import app.analytics.events.BannerId
import app.analytics.events.DataSource
import app.autoclicker.remote.SlideItem
import com.pellelio.autoclicker.ui.activities.MainActivity

internal suspend fun MainActivity.homeBannerImpressionJob(
    pager: ViewPager2,
    banner: SlideItem,
) {
    // The banner must stay shown for a full second before it counts; if the job is cancelled
    // during the wait, nothing is reported.
    kotlinx.coroutines.delay(1000L)

    if (!isPromoVisible) return

    // Only report the banner if it is still the one on screen.
    val currentBanner = promoItems.getOrNull(pager.currentItem)
    // Compares identity, so an equal but different item after a list reload is not reported.
    if (currentBanner !== banner) return

    val id = banner.bannerId
    val analytics = AnalyticsHelper.get(this)
    // add() runs last, so an id is only recorded when the event is actually sent; a duplicate id
    // returns false and is never reported twice.
    if (
        analytics.isResumed &&
        analytics.hasOutputChannel() &&
        analytics.shownBannerIds.add(BannerId(id))
    ) {
        analytics.track(
            AnalyticsEvent(
                name = "banner_show",
                screen = "/home",
                placement = "home_banner",
                props = mapOf(
                    "bannerId" to id,
                    "placement" to "home_banner",
                    "source" to AnalyticsHelper.sourceOf(DataSource.ONLINE),
                ),
            ),
        )
    }
}
