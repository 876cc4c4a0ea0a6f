/*
 * Displays the single-mode settings screen. onCreate finds six required views under a LinearLayout
 * root, builds a binding, applies edge-to-edge insets and then fills the cycles input, time-unit
 * dropdown, stop-condition view and overlay switch from static fields of AnalyticsHelper. The
 * toolbar's navigation and the action button get SingleSettingsClickListener instances of kind 0
 * and kind 1. onPause and onResume write the service's singleSettingsOpen value on either side of
 * the super calls.
 */
package com.pellelio.autoclicker.ui.activities;

import androidx.core.view.ViewCompat;

import app.settings.AnalyticsHelper;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.activity.EdgeToEdge;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;
import com.pellelio.autoclicker.ui.views.StopConditionView;
import com.pellelio.autoclicker.ui.views.TimeUnitDropdown;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import app.locale.FullPaddingInsetsListener;
import app.locale.AppLocaleHelper;

import app.viewbinding.SingleSettingsBinding;

import app.home.SingleSettingsClickListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Settings screen for single mode. Fields are filled from the static values in AnalyticsHelper.
 * singleSettingsOpen is TRUE exactly while this screen is resumed.
 */
public final class SingleSettingsActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Assigned only in onCreate, after every required view has been found; each later read checks
     * for null and throws Kotlin's uninitialized-property exception if it is still unset.
     */
    public SingleSettingsBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLocaleHelper.applyTheme(this);

        // Inflated with no parent; the root must be a LinearLayout, because it is cast to one and
        // set as the content view.
        View view = getLayoutInflater().inflate(R.layout.activity_single_settings, null, false);
        // missingViewId is updated before each lookup so that, if one fails, the exception below names the
        // first missing view ID.
        int missingViewId = R.id.actionButton;
        MaterialButton actionButton = (MaterialButton) AppUtils.findViewOrNull(view, R.id.actionButton);
        if (actionButton != null) {
            missingViewId = R.id.cyclesInput;
            EditText cyclesInput = (EditText) AppUtils.findViewOrNull(view, R.id.cyclesInput);
            if (cyclesInput != null) {
                missingViewId = R.id.stopConditionView;
                StopConditionView stopConditionView = (StopConditionView) AppUtils.findViewOrNull(view, R.id.stopConditionView);
                if (stopConditionView != null) {
                    missingViewId = R.id.useOverlayWindowSwitch;
                    MaterialSwitch useOverlayWindowSwitch = (MaterialSwitch) AppUtils.findViewOrNull(view, R.id.useOverlayWindowSwitch);
                    if (useOverlayWindowSwitch != null) {
                        missingViewId = R.id.timeUnitDropdown;
                        TimeUnitDropdown timeUnitDropdown = (TimeUnitDropdown) AppUtils.findViewOrNull(view, R.id.timeUnitDropdown);
                        if (timeUnitDropdown != null) {
                            missingViewId = R.id.toolbar;
                            MaterialToolbar toolbar = (MaterialToolbar) AppUtils.findViewOrNull(view, R.id.toolbar);
                            if (toolbar != null) {
                                LinearLayout linearLayout = (LinearLayout) view;
                                // Reached only when all six lookups succeeded; the inflated root
                                // itself becomes the binding's root.
                                this.binding = new SingleSettingsBinding(linearLayout, actionButton, cyclesInput, stopConditionView, useOverlayWindowSwitch, timeUnitDropdown, toolbar);
                                setContentView(linearLayout);
                                SingleSettingsBinding settingsBinding = this.binding;
                                if (settingsBinding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                View root = settingsBinding.root;
                                Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");

                                EdgeToEdge.enable(this);
                                // The layout's own padding is read before any insets arrive and
                                // passed to the listener as its starting values.
                                int paddingLeft = root.getPaddingLeft();
                                int paddingTop = root.getPaddingTop();
                                int paddingRight = root.getPaddingRight();
                                int paddingBottom = root.getPaddingBottom();
                                FullPaddingInsetsListener listener = new FullPaddingInsetsListener(paddingLeft, paddingTop, paddingRight, paddingBottom);
                                ViewCompat.setOnApplyWindowInsetsListener(root, listener);
                                // Requests an insets pass immediately, so the listener runs
                                // without waiting for a later layout change.
                                ViewCompat.requestApplyInsets(root);

                                settingsBinding = this.binding;
                                if (settingsBinding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                // Kind 0 serves toolbar navigation and kind 1 serves the action
                                // button further down; both listeners receive this activity.
                                settingsBinding.toolbar.setNavigationOnClickListener(new SingleSettingsClickListener(this, 0));
                                settingsBinding = this.binding;
                                if (settingsBinding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                // The field shows AnalyticsHelper.clickInterval converted to
                                // decimal text with String.valueOf.
                                settingsBinding.cyclesInput.setText(String.valueOf(AnalyticsHelper.clickInterval));
                                settingsBinding = this.binding;
                                if (settingsBinding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                settingsBinding.timeUnitDropdown.setSelectedUnit(AnalyticsHelper.durationUnit);
                                settingsBinding = this.binding;
                                if (settingsBinding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                // All three values are passed together, so both the time limit and
                                // the cycle limit reach the view whatever stopMode holds.
                                settingsBinding.stopConditionView.setConfig(AnalyticsHelper.stopMode, AnalyticsHelper.stopTimeSeconds, AnalyticsHelper.stopCycles);
                                settingsBinding = this.binding;
                                if (settingsBinding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                MaterialSwitch overlaySwitch = settingsBinding.useOverlayWindowSwitch;
                                // The switch label has two lines: a bold title, a newline, then
                                // the description at 0.8 times the size in the secondary text
                                // color.
                                SpannableStringBuilder label = new SpannableStringBuilder();
                                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                                // The builder is new, so titleStart is 0 and the bold span starts
                                // at the first character; with SPAN_INCLUSIVE_EXCLUSIVE, the
                                // newline appended right after falls outside the bold range.
                                int titleStart = label.length();
                                label.append((CharSequence) getString(R.string.overlay_mode_title));
                                label.setSpan(styleSpan, titleStart, label.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                label.append('\n');
                                RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.8f);
                                // descriptionStart and colorStart are both taken after the newline, so the
                                // size and color spans cover the description only. Neither span
                                // touches the title or the newline.
                                int descriptionStart = label.length();
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getColor(R.color.text_secondary));
                                int colorStart = label.length();
                                label.append((CharSequence) getString(R.string.overlay_mode_description));
                                // Both spans end at the label's final length, which is after the
                                // description. Example: with a 5-character title, bold covers 0 to
                                // 5, the newline sits at index 5 and the description starts at
                                // index 6.
                                label.setSpan(foregroundColorSpan, colorStart, label.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                label.setSpan(relativeSizeSpan, descriptionStart, label.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                // Wrapped in an immutable SpannedString, which copies the text and
                                // spans, so the label set on the switch no longer depends on the
                                // builder.
                                overlaySwitch.setText(new SpannedString(label));
                                // The initial checked state comes from
                                // AnalyticsHelper.repeatEnabled.
                                overlaySwitch.setChecked(AnalyticsHelper.repeatEnabled);
                                settingsBinding = this.binding;
                                if (settingsBinding == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                // Wired last, after every field has been filled from the stored
                                // values.
                                settingsBinding.actionButton.setOnClickListener(new SingleSettingsClickListener(this, 1));
                                return;
                            }
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(missingViewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onPause() {
        // Written before super.onPause on every pause, whether the screen is covered or finishing,
        // so no path out of the resumed state leaves the value TRUE.
        AutoClickAccessibilityService.singleSettingsOpen.setValue(Boolean.FALSE);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Written after super.onResume has completed, and paired with the FALSE write in onPause
        // above.
        AutoClickAccessibilityService.singleSettingsOpen.setValue(Boolean.TRUE);
    }
}
