/*
 * A function called with the back callback. Whatever the callback or kind, it calls
 * OnboardingActivity.finishOnboarding once and returns Unit.
 */
package app.scripts;

import androidx.activity.OnBackPressedCallback;

import com.pellelio.autoclicker.ui.activities.OnboardingActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Back press on the onboarding screen: leaves onboarding the same way as the skip button, so the
 * SKIPPED event and the intro flags are recorded.
 */
public final class OnboardingBackHandler implements Function1<OnBackPressedCallback, Unit> {
    public final OnboardingActivity activity;
    public final int kind;

    public OnboardingBackHandler(OnboardingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Unit invoke(OnBackPressedCallback callback) {
        activity.finishOnboarding();
        return Unit.INSTANCE;
    }
}
