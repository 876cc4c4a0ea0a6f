package app.overlay;

import app.function.OneArgFunction;
import app.result.VoidResult;

/**
 * Clears the pending completion without resuming it. Later onCompleted or onCancelled calls then
 * deliver nothing.
 */
public final class GestureFailureCallback implements OneArgFunction {
    public final GestureCallback owner;

    public GestureFailureCallback(GestureCallback gestureCallback) {
        this.owner = gestureCallback;
    }

    @Override
    public final Object invoke(Object obj) {
        this.owner.pendingCompletion.set(null);
        return VoidResult.INSTANCE;
    }
}
