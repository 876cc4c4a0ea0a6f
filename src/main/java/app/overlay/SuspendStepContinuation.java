package app.overlay;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Carries the resumed value and the state label for runWithTimeLimit between suspensions.
 */
public final class SuspendStepContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final GestureSequence sequence;

    public SuspendStepContinuation(GestureSequence gestureSequence, ContinuationImpl continuation) {
        super(continuation);
        this.sequence = gestureSequence;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit on label, then re-enters runWithTimeLimit with this object.
        this.label |= Integer.MIN_VALUE;
        return this.sequence.runWithTimeLimit(null, this);
    }
}
