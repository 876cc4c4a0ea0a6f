package app.overlay;

import kotlin.jvm.functions.Function2;

/**
 * Routes a prepared gesture to the pager's single target, or to the page item keyed by the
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
    public final Object invoke(Object indexArg, Object gestureArg) {
        Integer index = (Integer) indexArg;
        PreparedGesture preparedGesture = (PreparedGesture) gestureArg;
        OverlayTouchBase target;
        if (this.useSingleTarget) {
            target = this.pager.singleTarget;
        } else {
            target = (OverlayTouchBase) this.pager.pageItems.get(index);
        }
        if (target != null) {
            return target.showStep(preparedGesture);
        }
        return null;
    }
}
