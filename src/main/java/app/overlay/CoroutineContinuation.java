package app.overlay;

import app.tasks.SuspendingTask;

public final class CoroutineContinuation extends q1.c {
    public Object result;
    public int label;
    public final SuspendingTask task;

    public CoroutineContinuation(SuspendingTask task, q1.c completion) {
        super(completion);
        this.task = task;
    }

    @Override
    public final Object j(Object result) {
        this.result = result;
        // The result is stored and the sign bit of label is set before task.run is re-entered with
        // this continuation. The other label bits are kept.
        this.label |= Integer.MIN_VALUE;
        return this.task.run(null, null, this);
    }
}
