package app.overlay;

import android.util.Log;

import app.settings.AnalyticsHelper;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OverlayStateHandler implements Function1 {
    public final int kind;
    public final AutoClickOverlay owner;

    public OverlayStateHandler(AutoClickOverlay owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /** The same handling, in the form the dialog listeners call it. */
    public final void accept(Object value) {
        invoke(value);
    }

    @Override
    public final Object invoke(Object value) {
        Unit result = Unit.INSTANCE;
        AutoClickOverlay overlay = owner;
        switch (kind) {
            case 0: {
                // For kind 0, value must be a Boolean; for other kinds, an Integer passed to
                // ScriptLoadTask.
                boolean showWarning = ((Boolean) value).booleanValue();
                OverlayTouchBase target = overlay.controller.singleTarget;
                // Only the single target takes the global interval. With no target nothing is
                // applied, but the warning can still show.
                if (target != null) {
                    target.setInterval(AnalyticsHelper.clickInterval, AnalyticsHelper.durationUnit);
                }
                if (showWarning) {
                    // Any earlier warning is dismissed first so at most one is kept in
                    // warningDialog.
                    AlertDialog warningDialog = overlay.warningDialog;
                    if (warningDialog != null) {
                        try {
                            warningDialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            Log.w("SampleOverlay", "Overlay dialog window already removed", e);
                        }
                    }
                    overlay.warningDialog = AnalyticsHelper.showShortIntervalWarning(overlay.service);
                }
                break;
            }
            default: {
                ScriptLoadTask task = new ScriptLoadTask(overlay, ((Integer) value).intValue(), null);
                overlay.runAsync(null, task);
                break;
            }
        }
        return result;
    }
}
