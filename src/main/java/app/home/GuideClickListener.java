/*
 * One listener class serves all three guide controls, with kind fixed at construction. The mode
 * buttons run ensureAccessibilityEnabled first; only when it returns true does onClick send the
 * start command and close the guide, so a refusal leaves the guide open under the dialog or
 * onboarding.
 */
package app.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.pellelio.autoclicker.ui.activities.GuideActivity;
import com.pellelio.autoclicker.ui.activities.OnboardingActivity;

import app.analytics.events.AccessibilityResult;
import app.analytics.events.AnalyticsEvent;
import app.analytics.events.RunMode;
import app.dialog.HelpDialogFragment;
import app.engine.ServiceCommands;
import app.settings.AnalyticsHelper;
import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Guide screen controls: kind 0 is the toolbar back arrow, kind 1 the single mode button and
 * kind 2 the multi mode button. The mode buttons pass the same accessibility gate as the home
 * start button before they start the service.
 */
public final class GuideClickListener implements View.OnClickListener {
    public final GuideActivity activity;
    public final int kind;

    public GuideClickListener(GuideActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                return;
            default: {
                // Kind 1 starts single mode, any other kind multi mode (without a script).
                int mode = kind == 1 ? 1 : 2;
                if (ensureAccessibilityEnabled(activity, mode)) {
                    ServiceCommands.send(activity, mode == 1 ? "cmd_start_single" : "cmd_start_multi", null);
                    // Back to the home screen, as the home start buttons show the home tab.
                    activity.finish();
                }
                return;
            }
        }
    }

    /**
     * The home gate: true only when the disclosure was accepted and the service is enabled.
     * Otherwise the refusal is logged and the user is sent to the setup dialog once the home menu
     * was introduced, or to onboarding before that.
     */
    public static boolean ensureAccessibilityEnabled(GuideActivity activity, int mode) {
        SharedPreferences sp = AnalyticsHelper.sp;
        // sp is a late-initialized field; reading it before AnalyticsHelper sets it throws
        // UninitializedPropertyAccessException, so the throw null below is never reached.
        if (sp == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        // Both are needed: an accepted disclosure with the service switched off, or the service on
        // without acceptance, still fails the gate.
        if (sp.getBoolean("accessibility_disclosure_accepted", false) && AppUtils.isAccessibilityEnabled(activity)) {
            return true;
        }
        // Logged on every refusal, before either route is taken, with mode 1 mapped to SINGLE and
        // any other value to MULTI.
        AnalyticsHelper.usageAnalytics(activity).enqueueEvent(new AnalyticsEvent(mode == 1 ? RunMode.SINGLE : RunMode.MULTI,
                AccessibilityResult.ACCESSIBILITY_REQUIRED));
        // A missing key reads as false, so a fresh install goes to onboarding.
        if (sp.getBoolean("home_menu_introduced", false)) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // The tag check keeps repeated taps from stacking dialogs; nothing can be shown once
            // the state is saved.
            if (!fragmentManager.isStateSaved() && fragmentManager.findFragmentByTag("accessibility_setup") == null) {
                HelpDialogFragment dialogFragment = new HelpDialogFragment();
                Bundle arguments = new Bundle();
                arguments.putBoolean("from_help", false);
                dialogFragment.setArguments(arguments);
                dialogFragment.show(fragmentManager, "accessibility_setup");
            }
            // Returns false even when no dialog was shown, so the click never starts the service
            // while the gate fails.
            return false;
        }
        // Reached only while home_menu_introduced is unset; the guide stays open beneath
        // onboarding.
        activity.startActivity(new Intent(activity, OnboardingActivity.class));
        return false;
    }
}
