/*
 * Passes layout passes on to MainActivity.restartPromoJobs, which does the visibility work; this
 * class only filters out passes whose left, top, right and bottom all match the previous ones.
 */
package app.home;

import android.view.View;

import com.pellelio.autoclicker.ui.activities.MainActivity;

/** Re-evaluates the promo jobs when the pager's bounds change, since visibility depends on its size. */
public final class PagerLayoutListener implements View.OnLayoutChangeListener {

    public final int action;
    public final MainActivity activity;

    public PagerLayoutListener(int action, MainActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                     int oldRight, int oldBottom) {
        // A layout pass that leaves the bounds unchanged does not restart the jobs.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            // Any single edge counts: a pager that moves from top 0 to 40 at the same height still
            // restarts the jobs.
            this.activity.restartPromoJobs();
        }
    }
}
