/*
 * Handles the positive button of two different dialogs, chosen by which constructor built it. With
 * mode 0 it reads a target's settings dialog, writes the interval and press duration back into the
 * OverlayTouchBase and may raise a short-interval warning. With mode 1 it records acceptance of
 * the accessibility disclosure in shared preferences, enqueues an onboarding event the first time,
 * publishes a fragment result and may open accessibility settings. The five Object fields are
 * reused, so their types depend on mode.
 */
package app.overlay;

import android.accessibilityservice.GestureDescription;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.core.math.MathUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.analytics.events.AnalyticsEvent;
import app.analytics.events.SetupOrigin;
import app.analytics.events.OnboardingEvent;
import app.dialog.HelpDialogFragment;
import app.settings.AnalyticsHelper;
import app.util.AppUtils;

import com.pellelio.autoclicker.analytics.UsageAnalytics;
import com.pellelio.autoclicker.ui.views.TimeUnitDropdown;

import kotlin.text.StringsKt;

/**
 * A {@link DialogInterface.OnClickListener} that either applies the values entered in an
 * overlay's settings dialog, or records acceptance of the accessibility disclosure,
 * depending on the constructor used.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    /**
     * 0 comes from the EditText constructor and 1 from the analytics constructor; onClick treats
     * every value other than 0 as the disclosure case.
     */
    public final int mode;
    /**
     * The interval EditText in mode 0 and the UsageAnalytics in mode 1; the casts in onClick rely
     * on mode matching the constructor that was used.
     */
    public final Object firstInput;
    public final Object overlay;
    /**
     * Holds the TimeUnitDropdown in mode 0 but the Context in mode 1, despite its name.
     */
    public final Object unitDropdown;
    public final boolean isOverlayFlow;
    public final Object secondInput;

    public DialogActionListener(EditText intervalInput, OverlayTouchBase overlay,
            TimeUnitDropdown dropdown, boolean isOverlayFlow, EditText durationInput) {
        this.mode = 0;
        this.firstInput = intervalInput;
        this.overlay = overlay;
        this.unitDropdown = dropdown;
        // OverlayTouchBase passes true here for DualTargetOverlay targets, which makes onClick
        // skip the press duration.
        this.isOverlayFlow = isOverlayFlow;
        this.secondInput = durationInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                EditText intervalInput = (EditText) firstInput;
                OverlayTouchBase overlayBase = (OverlayTouchBase) overlay;
                TimeUnitDropdown unitDropdown = (TimeUnitDropdown) this.unitDropdown;
                EditText durationInput = (EditText) secondInput;
                String intervalText = intervalInput.getText().toString();
                Integer parsed = StringsKt.toIntOrNull(intervalText);
                // Text that is not an integer, or is below 1, becomes 1: "abc" and "0" both give
                // 1, while "250" stays 250.
                overlayBase.setInterval(
                        parsed == null || parsed < 1 ? 1 : parsed,
                        unitDropdown.getSelectedUnit());
                if (!isOverlayFlow) {
                    String rawDuration = durationInput.getText().toString();
                    Integer parsedDuration = StringsKt.toIntOrNull(rawDuration);
                    // Unparsable duration text falls back to 100, then is clamped to the range
                    // from 100 to the maximum gesture duration, so "50" becomes 100.
                    int duration = parsedDuration != null ? parsedDuration : 100;
                    overlayBase.clickDuration = MathUtils.clamp(duration, 100,
                            (int) GestureDescription.getMaxGestureDuration());
                }
                // Reads the milliseconds just computed by setInterval, so 30 ms shows the warning
                // and 1 s does not; storing it in secondaryDialog lets dismissDialogs close it
                // later.
                if (overlayBase.intervalMillis < 40) {
                    overlayBase.secondaryDialog = AnalyticsHelper.showShortIntervalWarning(overlayBase.service);
                }
                return;
            }
            default: {
                UsageAnalytics analytics = (UsageAnalytics) firstInput;
                SetupOrigin activeOrigin = (SetupOrigin) secondInput;
                Fragment dialogFragment = (HelpDialogFragment) overlay;
                Context context = (Context) this.unitDropdown;
                SharedPreferences sharedPreferences = AnalyticsHelper.sp;
                // Checked before the preference is set below, so the ACCEPTED event is enqueued
                // only on the first acceptance.
                if (!sharedPreferences.getBoolean("accessibility_disclosure_accepted", false)) {
                    analytics.enqueueEvent(new AnalyticsEvent(activeOrigin, OnboardingEvent.ACCEPTED));
                }
                boolean reportingAccepted = analytics.hasChannel();
                SharedPreferences prefs = AnalyticsHelper.sp;
                prefs.edit()
                        .putBoolean("accessibility_disclosure_accepted", true)
                        .putBoolean("accessibility_reporting_accepted",
                                reportingAccepted)
                        .apply();
                FragmentManager fragmentManager = dialogFragment.getParentFragmentManager();
                Bundle bundle = Bundle.EMPTY;
                fragmentManager.setFragmentResult("accessibility_disclosure_accepted", bundle);
                if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                    StringBuilder message = new StringBuilder(
                            "Setting fragment result with key accessibility_disclosure_accepted and result ");
                    message.append(bundle);
                    Log.v("FragmentManager", message.toString());
                }
                // In the overlay flow only the fragment result is sent; otherwise the system
                // accessibility settings are opened as well.
                if (!isOverlayFlow) {
                    AppUtils.openAccessibilitySettings(context, activeOrigin);
                }
                return;
            }
        }
    }

    public DialogActionListener(UsageAnalytics analytics, SetupOrigin origin,
            HelpDialogFragment fragment, boolean isOverlayFlow, Context context) {
        this.mode = 1;
        this.firstInput = analytics;
        this.secondInput = origin;
        this.overlay = fragment;
        this.isOverlayFlow = isOverlayFlow;
        this.unitDropdown = context;
    }
}
