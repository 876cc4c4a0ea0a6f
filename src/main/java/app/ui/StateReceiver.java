package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pellelio.autoclicker.ui.activities.MainActivity;

/**
 * Receives the service's STATE_CHANGED and SERVICE_STALE broadcasts and refreshes the home status
 * (permission card, start/stop button, mode controls).
 */
public final class StateReceiver extends BroadcastReceiver {

    public final int kind;
    public final MainActivity activity;

    public StateReceiver(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before the views exist are ignored; onResume refreshes anyway.
        if (this.activity.binding == null) {
            return;
        }
        this.activity.updateAccessibilityState();
    }
}
