/*
 * Holds the suspended state of GestureSequence.runSteps. Its fields are the loop's step action,
 * iterator, current step, loop and step indices, retry count and start time, kept here between
 * suspensions. invokeSuspend stores the resumed value and re-enters runSteps with this object.
 */
package app.overlay;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function3;

import java.util.Iterator;

public final class LoopSuspendContinuation extends ContinuationImpl {
    public Function3 stepAction;
    public Iterator iterator;
    public GestureStep step;
    public int loopIndex;
    public int stepIndex;
    public int retries;
    public long startTime;
    public Object result;
    public int label;
    public final GestureSequence sequence;

    public LoopSuspendContinuation(GestureSequence gestureSequence, ContinuationImpl continuation) {
        super(continuation);
        this.sequence = gestureSequence;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.sequence.runSteps(null, this);
    }
}
