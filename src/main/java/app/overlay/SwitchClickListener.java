package app.overlay;

import android.view.View;

/**
 * One listener class serves three buttons. Any actionIndex other than 0 or 1 runs thirdAction.
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final int actionIndex;
    public final SideView overlayView;

    public SwitchClickListener(SideView counterOverlayView, int i) {
        this.actionIndex = i;
        this.overlayView = counterOverlayView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                this.overlayView.getStartAction().invoke();
                return;
            case 1:
                this.overlayView.getExitAction().invoke();
                return;
            default:
                this.overlayView.getCounterAction().invoke();
                return;
        }
    }
}
