package app.tasks;

import com.pellelio.autoclicker.ui.activities.MainActivity;

/**
 * Deferred home refresh posted on the main screen's root: it runs after pending layout and focus
 * changes, when the accessibility service state has settled, and updates the permission card and the
 * home controls.
 */
public final class HomeRefreshRunnable implements Runnable {

    public final int kind;
    public final MainActivity activity;

    public HomeRefreshRunnable(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.binding == null || activity.isFinishing()) {
            return;
        }
        activity.updateAccessibilityState();
    }
}
