/*
 * Holds the home panel's views as final fields, so callers reach each one by name without repeated
 * lookups. The constructor stores what it is given and checks nothing, so every field is exactly
 * what the caller passed, null included.
 */
package app.binding;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.pellelio.autoclicker.ui.views.ModePreviewView;

import app.views.PromoBinding;

/** View binding of the home panel. */
public final class ContentBinding {
    /**
     * Outermost view of the panel; the other fields are views inside it.
     */
    public final LinearLayout root;
    public final MaterialButton multiModeButton;
    public final MaterialButton singleModeButton;
    public final MaterialButton permissionButton;
    public final ImageButton menuButton;
    public final MaterialButton startStopButton;
    public final ImageButton runSettingsButton;
    public final MaterialButtonToggleGroup modeToggle;
    public final NestedScrollView scrollView;
    public final ModePreviewView modePreview;
    /**
     * Nested binding for the promo banner rather than a single view; its pager is the one
     * BannerSlideCallback checks for an idle scroll state before opening a link.
     */
    public final PromoBinding promo;
    public final MaterialCardView permissionCard;
    public final TextView permissionHint;
    public final TextView permissionTitle;
    public final TextView modeTitle;
    public final TextView statsText;

    /**
     * Four MaterialButtons, two ImageButtons and four TextViews sit among these parameters, so a
     * call that swaps two of the same type compiles and runs but wires the wrong view; keep the
     * call site's argument order in step with this list.
     */
    public ContentBinding(LinearLayout root, MaterialButton multiModeButton, MaterialButton singleModeButton,
                          MaterialButton permissionButton, ImageButton menuButton, MaterialButton startStopButton,
                          ImageButton runSettingsButton, MaterialButtonToggleGroup modeToggle, NestedScrollView scrollView,
                          ModePreviewView modePreview, PromoBinding promo, MaterialCardView permissionCard,
                          TextView permissionHint, TextView permissionTitle, TextView modeTitle, TextView statsText) {
        this.root = root;
        this.multiModeButton = multiModeButton;
        this.singleModeButton = singleModeButton;
        this.permissionButton = permissionButton;
        this.menuButton = menuButton;
        this.startStopButton = startStopButton;
        this.runSettingsButton = runSettingsButton;
        this.modeToggle = modeToggle;
        this.scrollView = scrollView;
        this.modePreview = modePreview;
        this.promo = promo;
        this.permissionCard = permissionCard;
        this.permissionHint = permissionHint;
        this.permissionTitle = permissionTitle;
        this.modeTitle = modeTitle;
        this.statsText = statsText;
    }
}
