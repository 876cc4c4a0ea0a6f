package app.home

import androidx.viewpager2.widget.ViewPager2
import com.pellelio.autoclicker.ui.activities.MainActivity
import databinding.ContentBinding

internal suspend fun MainActivity.autoSlideJob() {
    // Each call moves at most one slide, six seconds after it starts.
    kotlinx.coroutines.delay(6000L)
    if (shouldShowPromo) {
        val pager =
            (binding.content as ContentBinding).banner.pager as ViewPager2
        // Advance to the next slide, wrapping back to the first.
        val next = (pager.currentItem + 1) % promoItems.size
        // With three items, index 2 wraps to 0. promoItems must not be empty.
        pager.setCurrentItem(next)
    }
}
