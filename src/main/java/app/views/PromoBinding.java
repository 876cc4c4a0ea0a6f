package app.views;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

/** View binding of the home promo banner: its root, the "n/m" page label and the pager. */
public final class PromoBinding {
    public final ConstraintLayout root;
    public final TextView pageLabel;
    public final ViewPager2 pager;

    public PromoBinding(ConstraintLayout root, TextView pageLabel, ViewPager2 pager) {
        this.root = root;
        this.pageLabel = pageLabel;
        this.pager = pager;
    }
}
