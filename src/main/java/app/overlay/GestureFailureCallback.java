/*
 * Function given a Throwable that clears the owner's pending continuation, so a later onCompleted
 * or onCancelled resumes nothing. The cause itself is ignored.
 */
package app.overlay;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class GestureFailureCallback implements Function1<Throwable, Unit> {
    public final GestureCallback owner;

    public GestureFailureCallback(GestureCallback gestureCallback) {
        this.owner = gestureCallback;
    }

    @Override
    public final Unit invoke(Throwable cause) {
        this.owner.pendingCompletion.set(null);
        return Unit.INSTANCE;
    }
}
