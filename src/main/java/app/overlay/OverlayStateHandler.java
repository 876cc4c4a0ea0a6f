package app.overlay;

import android.util.Log;

import app.settings.AnalyticsHelper;

public final class OverlayStateHandler implements w1.l_2 {
    public final int kind;
    public final AutoClickOverlay owner;

    public OverlayStateHandler(AutoClickOverlay owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object h(Object obj) {
        l1.f_2 result = l1.f_2.a;
        AutoClickOverlay overlay = owner;
        switch (kind) {
            case 0: {
                // For kind 0, obj must be a Boolean; for other kinds, an Integer passed to
                // ScriptLoadTask.
                boolean showWarning = ((Boolean) obj).booleanValue();
                OverlayTouchBase session = overlay.controller.currentSession;
                // Only the current session takes the global interval. With no session nothing is
                // applied, but the warning can still show.
                if (session != null) {
                    session.setInterval(AnalyticsHelper.globalIntervalValue, AnalyticsHelper.globalIntervalUnit);
                }
                if (showWarning) {
                    // Any earlier warning is dismissed first so at most one is kept in
                    // confirmDialog.
                    f.f_2 confirmDialog = overlay.confirmDialog;
                    if (confirmDialog != null) {
                        try {
                            confirmDialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            Log.w("SampleOverlay", "Overlay dialog window already removed", e);
                        }
                    }
                    overlay.confirmDialog = AnalyticsHelper.showShortIntervalWarning(overlay.service);
                }
                break;
            }
            default: {
                ScriptLoadTask task = new ScriptLoadTask(overlay, ((Integer) obj).intValue(), null);
                overlay.runAsync(null, task);
                break;
            }
        }
        return result;
    }
}
