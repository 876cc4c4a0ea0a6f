/*
 * Holds the settings panel's views as final fields so handlers reach each one by name; the
 * constructor stores what it is given and checks nothing. The views come in groups: three theme
 * buttons beside the theme toggle group, four accent swatches each with a check image, the scale
 * slider with its value text, and two further toggle groups.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;
import com.pellelio.autoclicker.ui.views.TargetMarkerView;

/** View binding of the settings panel. */
public final class SettingsBinding {
    public final LinearLayout root;
    public final MaterialButton darkThemeButton;
    public final MaterialButton lightThemeButton;
    public final MaterialButton systemThemeButton;
    public final MaterialCardView languageCard;
    public final MaterialCardView tutorialCard;
    /**
     * The accent checks are declared and passed in the order 0, 3, 1, 2, not by number; the
     * suffix, not the position, tells them apart.
     */
    public final ImageView accentCheck0;
    public final ImageView accentCheck3;
    public final ImageView accentCheck1;
    public final ImageView accentCheck2;
    public final MaterialButtonToggleGroup randomToggle;
    public final MaterialButtonToggleGroup intervalToggle;
    public final MaterialButtonToggleGroup themeToggle;
    public final TargetMarkerView targetMarker;
    public final Slider scaleSlider;
    /**
     * The swatches use the same suffixes and the same 0, 3, 1, 2 order as the checks.
     */
    public final FrameLayout accentSwatch0;
    public final FrameLayout accentSwatch3;
    public final FrameLayout accentSwatch1;
    public final FrameLayout accentSwatch2;
    public final TextView scaleValueText;
    public final TextView languageText;
    public final TextView versionText;

    /**
     * Twenty-two arguments, many of one type (four ImageViews, four FrameLayouts, three toggle
     * groups, three TextViews), so a swapped pair at the call site compiles and runs but wires the
     * wrong view; keep the call's order in step with this list.
     */
    public SettingsBinding(LinearLayout root, MaterialButton darkThemeButton, MaterialButton lightThemeButton,
                           MaterialButton systemThemeButton, MaterialCardView languageCard, MaterialCardView tutorialCard,
                           ImageView accentCheck0, ImageView accentCheck3, ImageView accentCheck1,
                           ImageView accentCheck2, MaterialButtonToggleGroup randomToggle,
                           MaterialButtonToggleGroup intervalToggle, MaterialButtonToggleGroup themeToggle,
                           TargetMarkerView targetMarker, Slider scaleSlider, FrameLayout accentSwatch0,
                           FrameLayout accentSwatch3, FrameLayout accentSwatch1, FrameLayout accentSwatch2,
                           TextView scaleValueText, TextView languageText, TextView versionText) {
        this.root = root;
        this.darkThemeButton = darkThemeButton;
        this.lightThemeButton = lightThemeButton;
        this.systemThemeButton = systemThemeButton;
        this.languageCard = languageCard;
        this.tutorialCard = tutorialCard;
        this.accentCheck0 = accentCheck0;
        this.accentCheck3 = accentCheck3;
        this.accentCheck1 = accentCheck1;
        this.accentCheck2 = accentCheck2;
        this.randomToggle = randomToggle;
        this.intervalToggle = intervalToggle;
        this.themeToggle = themeToggle;
        this.targetMarker = targetMarker;
        this.scaleSlider = scaleSlider;
        this.accentSwatch0 = accentSwatch0;
        this.accentSwatch3 = accentSwatch3;
        this.accentSwatch1 = accentSwatch1;
        this.accentSwatch2 = accentSwatch2;
        this.scaleValueText = scaleValueText;
        this.languageText = languageText;
        this.versionText = versionText;
    }
}
