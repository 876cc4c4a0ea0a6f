package app.overlay;

import android.util.DisplayMetrics;
import android.view.ViewManager;
import android.view.WindowManager;

import app.util.AppUtils;

/**
 * Centers the overlay view vertically near the left edge of the screen and places
 * its counter view (if any) to the right of it.
 */
public final class LayoutPositionTask implements Runnable {
    public final AutoClickOverlay overlay;
    public final int height;
    public final int width;

    public LayoutPositionTask(AutoClickOverlay overlay, int height, int width) {
        this.overlay = overlay;
        this.height = height;
        this.width = width;
    }

    @Override
    public void run() {
        // A closed overlay is left untouched, so a late run does not update a removed view.
        if (overlay.closed) {
            return;
        }
        ViewManager manager = overlay.windowManager;
        WindowManager.LayoutParams lp = overlay.params;
        DisplayMetrics metrics = overlay.getResources().getDisplayMetrics();
        int heightPixels = metrics.heightPixels;

        lp.x = 12;
        // The overlay is centered vertically; for example, heightPixels 2400 and height 600 give y
        // 900.
        lp.y = (heightPixels - height) / 2;

        try {
            manager.updateViewLayout(overlay, lp);
        } catch (Throwable e) {
            AppUtils.toFailure(e);
        }

        SideView counterView = overlay.sideView;
        if (counterView != null) {
            // The counter sits right of the overlay: x = 12 + width + 12, so width 150
            // gives 174. It shares the overlay's y and is updated even if the overlay update
            // failed.
            counterView.getParams().x = lp.x + width + 12;
            counterView.getParams().y = lp.y;
            WindowManager.LayoutParams counterLp = counterView.getParams();
            try {
                manager.updateViewLayout(counterView, counterLp);
            } catch (Throwable e) {
                AppUtils.toFailure(e);
            }
        }
    }
}
