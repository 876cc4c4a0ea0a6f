/*
 * Kotlin function callback for MainActivity: action 0 stores the passed Boolean in promoTouched
 * and restarts the promo jobs, and any other action starts a multi-script run for the passed
 * script id. Both paths return Unit.
 */
package app.home;

import com.pellelio.autoclicker.ui.activities.MainActivity;

import app.engine.ServiceCommands;

/** Stores a flag and refreshes the status, or starts a multi-script run for the given script id. */
public final class FlowCallback implements kotlin.jvm.functions.Function1 {

    public final int action;
    public final MainActivity activity;

    public FlowCallback(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        kotlin.Unit result = kotlin.Unit.INSTANCE;
        switch (this.action) {
            case 0: {
                activity.promoTouched = (Boolean) value;
                activity.restartPromoJobs();
                return result;
            }
            default: {
                Integer scriptId = (Integer) value;
                // Throws NullPointerException on a null id before anything is sent.
                scriptId.getClass();
                // When the accessibility check for mode 2 fails, no run starts and the tab stays
                // as it is.
                if (activity.ensureAccessibilityEnabled(2)) {
                    ServiceCommands.send(activity, "cmd_start_multi", scriptId);
                    activity.showHomeTab();
                }
                return result;
            }
        }
    }
}
