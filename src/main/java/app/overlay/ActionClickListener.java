package app.overlay;

import android.view.View;

/**
 * A {@link View.OnClickListener} that dispatches clicks from the auto-click overlay
 * UI to the appropriate overlay action handler based on {@code action}.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final AutoClickOverlay owner;

    public ActionClickListener(AutoClickOverlay owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        AutoClickOverlay overlay = owner;
        // Actions 0 to 5 map to remove last, script dialog, close, collapse, run toggle and
        // previous. Any other value goes to next.
        switch (action) {
            case 0:
                overlay.removeLastScript();
                break;
            case 1:
                overlay.showScriptDialog();
                break;
            case 2:
                overlay.settings.onOverlayClosed(overlay);
                break;
            case 3:
                overlay.toggleCollapsed();
                break;
            case 4:
                overlay.onToggleRunning();
                break;
            case 5:
                overlay.onPrevClicked();
                break;
            default:
                overlay.onNextClicked();
        }
    }
}
