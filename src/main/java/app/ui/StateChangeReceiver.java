package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pellelio.autoclicker.ui.activities.OnboardingActivity;

/**
 * Receives the service's STATE_CHANGED broadcast while onboarding is started and redraws the
 * onboarding step, so enabling or disabling the service shows at once.
 */
public final class StateChangeReceiver extends BroadcastReceiver {
    public final int kind;
    public final OnboardingActivity activity;

    public StateChangeReceiver(int kind, OnboardingActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Registered only between onStart and onStop, so the binding already exists here.
        activity.updateUi();
    }
}
