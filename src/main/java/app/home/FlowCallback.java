package app.home;

import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;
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

    /**
     * Action 0 expects a Boolean. Every other action expects an Integer script id, and another
     * type throws ClassCastException.
     */
    @Override
    public final Object invoke(Object value) {
        kotlin.Unit result = kotlin.Unit.INSTANCE;
        switch (this.action) {
            case 0: {
                MainActivity activity = this.activity;
                activity.promoTouched = (Boolean) value;
                activity.restartPromoJobs();
                return result;
            }
            default: {
                Integer num = (Integer) value;
                // A null id throws here, before any command is sent.
                num.getClass();
                MainActivity activity2 = this.activity;
                int uNSET = MainActivity.UNSET;
                if (activity2.ensureAccessibilityEnabled(2)) {
                    // Unlike the menu start, this passes the chosen script id with the command.
                    ServiceCommands.send(activity2, "cmd_start_multi", num);
                    activity2.showHomeTab();
                }
                return result;
            }
        }
    }
}
