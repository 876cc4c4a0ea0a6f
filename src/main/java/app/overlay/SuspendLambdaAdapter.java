package app.overlay;

import kotlin.jvm.functions.Function2;

/**
 * Routes a prepared gesture to the pager's current session, or to the page item keyed by the
 * Integer argument. With no target it returns null without running the step.
 */
public final class SuspendLambdaAdapter implements Function2 {
    public final boolean useCurrentSession;
    public final OverlayPointPager pager;

    public SuspendLambdaAdapter(boolean z, OverlayPointPager overlayPointPager) {
        this.useCurrentSession = z;
        this.pager = overlayPointPager;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Integer num = (Integer) obj;
        PreparedGesture preparedGesture = (PreparedGesture) obj2;
        OverlayTouchBase overlayTouchBase;
        if (this.useCurrentSession) {
            overlayTouchBase = this.pager.singleTarget;
        } else {
            overlayTouchBase = (OverlayTouchBase) this.pager.pageItems.get(num);
        }
        if (overlayTouchBase != null) {
            return overlayTouchBase.runStep(preparedGesture);
        }
        return null;
    }
}
