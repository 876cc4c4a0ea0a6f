/*
 * Routes every command to AutoClickAccessibilityService through one explicit intent, so callers
 * name only the action and an optional script id.
 */
package app.engine;

import android.content.Context;
import android.content.Intent;

import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;

/** Sends a command (cmd_wake, cmd_start_single, cmd_start_multi, cmd_stop_bar) to the accessibility service. */
public final class ServiceCommands {

    private ServiceCommands() {
    }

    /** Delivers action to the service's onStartCommand, with the script id as "extra_script_id" when given. */
    public static void send(Context context, String action, Integer scriptId) {
        Intent intent = new Intent(context, AutoClickAccessibilityService.class).setAction(action);
        // With null the service gets no extra at all rather than a sentinel value;
        // GuideClickListener's mode buttons pass null.
        if (scriptId != null) {
            intent.putExtra("extra_script_id", scriptId.intValue());
        }
        context.startService(intent);
    }
}
