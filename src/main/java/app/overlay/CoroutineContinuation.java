/*
 * Holds the suspended state of a three-argument task; when resumed it stores the result, sets
 * label's sign bit and calls the task again with itself as continuation.
 */
package app.overlay;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function3;

public final class CoroutineContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final Function3 task;

    public CoroutineContinuation(Function3 task, ContinuationImpl completion) {
        super(completion);
        this.task = task;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.task.invoke(null, null, this);
    }
}
