/*
 * Callback run with a gesture result. It clears the owner's touch trail only while the trail still
 * carries the timestamp this callback was created with, and it ignores the result itself.
 */
package app.overlay;

import app.dialog.TouchTrailView;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResetPathCallback implements Function1 {
    public final DualTargetOverlay owner;
    public final long expectedTime;

    public ResetPathCallback(DualTargetOverlay owner, long expectedTime) {
        this.owner = owner;
        this.expectedTime = expectedTime;
    }

    @Override
    public final Object invoke(Object gestureResult) {
        TouchTrailView touchTrailView = this.owner.trackView;
        long lastTime = touchTrailView.lastTime;
        // Only clear the trail if no newer gesture has replaced it.
        if (this.expectedTime == lastTime) {
            // A zero duration and a null path leave nothing to draw, and invalidate asks the view
            // to redraw without the trail.
            touchTrailView.duration = 0L;
            touchTrailView.pathMeasure.setPath(null, false);
            touchTrailView.invalidate();
        }
        return Unit.INSTANCE;
    }
}
