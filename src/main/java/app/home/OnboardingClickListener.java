/*
 * Two buttons share this listener, told apart by kind. The skip button, and the primary button on
 * the menu step, end onboarding at once; the primary button on the first step records acceptance
 * in AnalyticsHelper.sp, then either refreshes the screen or sends the user to the system
 * settings, leaving onboarding open for their return.
 */
package app.home;

import android.content.SharedPreferences;
import android.view.View;

import com.pellelio.autoclicker.analytics.UsageAnalytics;
import com.pellelio.autoclicker.ui.activities.OnboardingActivity;

import app.analytics.events.SetupOrigin;
import app.analytics.events.OnboardingEvent;
import app.settings.AnalyticsHelper;
import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Onboarding buttons. Kind 0 is the primary button: on the menu step it closes onboarding; on the
 * first step it accepts the disclosure and, while the service is off, opens the system
 * accessibility settings. Any other kind is the secondary (skip) button, which closes onboarding.
 */
public final class OnboardingClickListener implements View.OnClickListener {
    public final OnboardingActivity activity;
    public final int kind;

    public OnboardingClickListener(OnboardingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Any nonzero kind, not only 1, takes this early exit.
        if (kind != 0 || activity.menuStep) {
            activity.finishOnboarding();
            return;
        }
        SharedPreferences sp = AnalyticsHelper.sp;
        // Late-initialized preferences: reading them before AnalyticsHelper sets them throws, so
        // throw null is never reached.
        if (sp == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        // ACCEPTED is logged only the first time; both flags are written together, as the
        // disclosure dialog does.
        if (!sp.getBoolean("accessibility_disclosure_accepted", false)) {
            activity.logEvent(OnboardingEvent.ACCEPTED);
            UsageAnalytics analytics = AnalyticsHelper.usageAnalytics(activity);
            sp.edit()
                    .putBoolean("accessibility_disclosure_accepted", true)
                    .putBoolean("accessibility_reporting_accepted", analytics.hasChannel())
                    .apply();
        }
        if (AppUtils.isAccessibilityEnabled(activity)) {
            // Accepted with the service on: updateUi moves on to the menu step.
            activity.updateUi();
            return;
        }
        // The next onResume logs whether the user came back with the service enabled.
        activity.settingsReturn = true;
        AppUtils.openAccessibilitySettings(activity, SetupOrigin.ONBOARDING);
        // updateUi runs after acceptance in both branches, so the screen is refreshed whether or
        // not the service was already on.
        activity.updateUi();
    }
}
