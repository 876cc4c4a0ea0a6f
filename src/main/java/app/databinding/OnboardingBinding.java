/*
 * Holds the onboarding screen's views as final fields; the constructor stores each argument as
 * given and checks nothing, so a null passed in stays null until a caller uses it. The screen is
 * two buttons, a disclosure card with body and note texts, an icon, a scroll container and a
 * heading.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.pellelio.autoclicker.ui.views.HeadingTextView;

/**
 * Views of activity_onboarding, in the order OnboardingActivity looks them up.
 */
public final class OnboardingBinding {
    public final LinearLayout root;
    public final MaterialButton btnPrimary;
    public final MaterialButton btnSecondary;
    public final MaterialCardView disclosureCard;
    public final NestedScrollView onboardingScroll;
    public final ImageView ivOnboardingIcon;
    public final TextView tvDisclosureBody;
    public final TextView tvDisclosureNote;
    /**
     * Custom heading type, the only view here that is not a platform or Material class.
     */
    public final HeadingTextView tvOnboardingTitle;

    /**
     * Two MaterialButtons and two TextViews sit next to each other in the list, so a call that
     * swaps them compiles; keep the argument order matching the fields.
     */
    public OnboardingBinding(LinearLayout root, MaterialButton btnPrimary, MaterialButton btnSecondary,
                             MaterialCardView disclosureCard, NestedScrollView onboardingScroll,
                             ImageView ivOnboardingIcon, TextView tvDisclosureBody,
                             TextView tvDisclosureNote, HeadingTextView tvOnboardingTitle) {
        this.root = root;
        this.btnPrimary = btnPrimary;
        this.btnSecondary = btnSecondary;
        this.disclosureCard = disclosureCard;
        this.onboardingScroll = onboardingScroll;
        this.ivOnboardingIcon = ivOnboardingIcon;
        this.tvDisclosureBody = tvDisclosureBody;
        this.tvDisclosureNote = tvDisclosureNote;
        this.tvOnboardingTitle = tvOnboardingTitle;
    }
}
