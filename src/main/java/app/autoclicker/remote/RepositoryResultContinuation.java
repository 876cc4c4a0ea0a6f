/*
 * Holds the paused state of ScriptRepository.importBundlesFromUri: the result it resumes with and
 * the label step counter.
 */
package app.autoclicker.remote;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RepositoryResultContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ScriptRepository repository;

    public RepositoryResultContinuation(ScriptRepository scriptRepository, Continuation continuation) {
        super(continuation);
        this.repository = scriptRepository;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // The sign bit marks this frame as resuming before importBundlesFromUri is re-entered with
        // it.
        this.label |= Integer.MIN_VALUE;
        return this.repository.importBundlesFromUri(null, this);
    }
}
