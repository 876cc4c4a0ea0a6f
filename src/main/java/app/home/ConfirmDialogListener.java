package app.home;

import android.content.DialogInterface;

import com.pellelio.autoclicker.analytics.UsageAnalytics;
import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.ui.activities.MainActivity;

import java.util.List;

import app.engine.ServiceCommands;
import app.analytics.events.AnalyticsEvent;
import app.analytics.events.SetupOrigin;
import app.analytics.events.OnboardingEvent;

/** Dialog button handler: confirms a script action, starts the picked script or records a skipped step. */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    public final int action;
    public final Object target;
    public final Object payload;

    /**
     * The types depend on the action. Action 0 expects MainActivity and ClickScript, action 1
     * MainActivity and a script List, and others UsageAnalytics and SetupOrigin.
     */
    public ConfirmDialogListener(Object target, int action, Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0: {
                MainActivity activity = (MainActivity) this.target;
                ClickScript clickScript = (ClickScript) this.payload;
                // Mode 0 is the delete that runs after the user confirms.
                ScriptActionTask scriptActionTask = new ScriptActionTask(activity, clickScript, null, 0);
                activity.dispatchAction(scriptActionTask);
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.target;
                List scripts = (List) this.payload;
                // The first dialog entry has no script, so list positions are shifted by one
                ClickScript clickScript = (ClickScript) kotlin.collections.CollectionsKt.getOrNull(scripts, which - 1);
                // When no script is found, the start command is sent without an id.
                ServiceCommands.send(activity, "cmd_start_multi", clickScript != null ? Integer.valueOf(clickScript.getId()) : null);
                return;
            }
            default: {
                UsageAnalytics usageAnalytics = (UsageAnalytics) this.target;
                SetupOrigin origin = (SetupOrigin) this.payload;
                // Dismissing the step is recorded as SKIPPED for the given origin.
                usageAnalytics.enqueueEvent(new AnalyticsEvent(origin, OnboardingEvent.SKIPPED));
                return;
            }
        }
    }
}
