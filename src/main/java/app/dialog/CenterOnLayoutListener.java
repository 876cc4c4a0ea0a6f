/*
 * Keeps a text view vertically centred on an anchor view after each layout pass of the view it
 * listens to.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;

public final class CenterOnLayoutListener implements View.OnLayoutChangeListener {
    public final View anchor;
    public final TextView target;

    public CenterOnLayoutListener(View anchor, TextView target) {
        this.anchor = anchor;
        this.target = target;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Example: anchor top 100, anchor height 60 and target height 20 give centerTop 120; the
        // offset then moves the target by the difference from its current top.
        int centerTop = anchor.getTop() + (anchor.getHeight() - target.getHeight()) / 2;
        target.offsetTopAndBottom(centerTop - target.getTop());
    }
}
