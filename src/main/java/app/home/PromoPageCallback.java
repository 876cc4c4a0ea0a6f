/*
 * Registered on the promo pager, it forwards paging events to MainActivity, which owns the page
 * indicator and the promo jobs; it keeps no state of its own.
 */
package app.home;

import androidx.viewpager2.widget.ViewPager2;

import com.pellelio.autoclicker.ui.activities.MainActivity;

/**
 * Follows the promo pager: a newly selected page updates the "n/m" label, and every page or scroll
 * state change re-evaluates the impression check and the auto-advance.
 */
public final class PromoPageCallback extends ViewPager2.OnPageChangeCallback {

    public final MainActivity activity;

    public PromoPageCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        // The indicator is updated before the jobs restart; position is zero-based, as ViewPager2
        // reports it.
        this.activity.updatePageIndicator(position);
        this.activity.restartPromoJobs();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // A pager that is not idle never counts as visible, so this stops the jobs while the user
        // swipes and restarts them once the pager settles.
        this.activity.restartPromoJobs();
    }
}
