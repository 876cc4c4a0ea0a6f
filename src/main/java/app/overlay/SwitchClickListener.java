/*
 * Sends a click to one of the SideView's page actions, chosen by an actionIndex fixed at
 * construction: 0 goes to the previous page and 1 to the next. The action is fetched from the view
 * on each click, so whatever the view holds at that moment is run.
 */
package app.overlay;

import android.view.View;

/**
 * One listener class serves three buttons. Any actionIndex other than 0 or 1 runs pagePickerAction.
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final int actionIndex;
    public final SideView overlayView;

    public SwitchClickListener(SideView overlayView, int actionIndex) {
        this.actionIndex = actionIndex;
        this.overlayView = overlayView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                this.overlayView.getPrevPageAction().invoke();
                return;
            case 1:
                this.overlayView.getNextPageAction().invoke();
                return;
            default:
                this.overlayView.getPagePickerAction().invoke();
                return;
        }
    }
}
