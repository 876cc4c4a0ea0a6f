package app.home

import androidx.viewpager2.widget.ViewPager2
import com.pellelio.autoclicker.ui.activities.MainActivity
import app.binding.ContentBinding
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal suspend fun MainActivity.autoSlideJob() {
    // Each call moves at most one slide, six seconds after it starts.
    kotlinx.coroutines.delay(6000L)
    if (shouldAutoAdvance()) {
        val pager =
            (binding.third as ContentBinding).promo.pager as ViewPager2
        // Advance to the next slide, wrapping back to the first.
        val next = (pager.currentItem + 1) % promoItems.size
        // With three items, index 2 wraps to 0. promoItems must not be empty.
        pager.setCurrentItem(next)
    }
}

/** Launch block form of [autoSlideJob], as MainActivity constructs it. */
class AutoSlideJob(private val activity: MainActivity, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = activity.autoSlideJob()
}
