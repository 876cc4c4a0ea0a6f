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
        // adding a tap. Any other value goes to adding a swipe.
        switch (action) {
            case 0:
                AutoClickOverlay.removeLastPoint(overlay);
                break;
            case 1:
                AutoClickOverlay.showScriptDialog(overlay);
                break;
            case 2:
                overlay.closeListener.onOverlayClosed(overlay);
                break;
            case 3:
                AutoClickOverlay.toggleCollapsed(overlay);
                break;
            case 4:
                AutoClickOverlay.onToggleRunning(overlay);
                break;
            case 5:
                AutoClickOverlay.onAddTapClicked(overlay);
                break;
            default:
                AutoClickOverlay.onAddSwipeClicked(overlay);
        }
    }
}
