/*
 * Handles taps on promo slides. Each instance holds the slide list it was built with, which accept
 * compares by reference with the activity's current list. A tap that passes goes to
 * AppUtils.openStoreLink with the slide's url.
 */
package app.home;

import android.widget.Toast;

import androidx.core.util.Consumer;
import androidx.viewpager2.widget.ViewPager2;

import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.ui.activities.MainActivity;

import java.util.List;

import app.analytics.events.StoreLinkOutcome;
import app.autoclicker.remote.SlideItem;
import app.util.AppUtils;
import app.views.PromoBinding;

/** Opens the link of a tapped promo slide. */
public final class BannerSlideCallback implements Consumer<SlideItem> {

    public final List<SlideItem> slides;
    public final MainActivity activity;
    public final PromoBinding promo;

    public BannerSlideCallback(List<SlideItem> slides, MainActivity activity, PromoBinding promo) {
        this.slides = slides;
        this.activity = activity;
        this.promo = promo;
    }

    @Override
    public final void accept(SlideItem item) {
        // A tap that ends a swipe, or one on a slide from a list that has since been replaced, opens
        // nothing.
        if (this.promo.pager.getScrollState() != ViewPager2.SCROLL_STATE_IDLE || this.activity.promoItems != this.slides) {
            return;
        }
        // Only UNAVAILABLE shows the short toast; every other outcome shows nothing here.
        if (AppUtils.openStoreLink(this.activity, item.url) == StoreLinkOutcome.UNAVAILABLE) {
            Toast.makeText(this.activity, R.string.link_unavailable, Toast.LENGTH_SHORT).show();
        }
    }
}
