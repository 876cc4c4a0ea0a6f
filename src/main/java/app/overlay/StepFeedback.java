/*
 * Shows one prepared gesture on its target window, given a point index and the gesture. In single
 * mode the index is ignored. Otherwise the index is looked up in pageItems, so a point on another
 * page finds no window and the method returns null.
 */
package app.overlay;

import kotlin.jvm.functions.Function2;

/**
 * Routes a prepared gesture to the pager's current session, or to the page item keyed by the
 * Integer argument. With no target it returns null without running the step.
 */
public final class StepFeedback implements Function2 {
    public final boolean useSingleTarget;
    public final OverlayPointPager pager;

    public StepFeedback(boolean useSingleTarget, OverlayPointPager pager) {
        this.useSingleTarget = useSingleTarget;
        this.pager = pager;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Integer index = (Integer) obj;
        PreparedGesture preparedGesture = (PreparedGesture) obj2;
        OverlayTouchBase overlayTouchBase;
        if (this.useSingleTarget) {
            overlayTouchBase = this.pager.singleTarget;
        } else {
            overlayTouchBase = (OverlayTouchBase) this.pager.pageItems.get(index);
        }
        if (overlayTouchBase != null) {
            return overlayTouchBase.showStep(preparedGesture);
        }
        return null;
    }
}
