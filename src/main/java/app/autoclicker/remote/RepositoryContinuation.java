/*
 * Holds the paused state of ScriptRepository.importBundles: a Uri, the result it resumes with and
 * the label step counter.
 */
package app.autoclicker.remote;

import android.net.Uri;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RepositoryContinuation extends ContinuationImpl {
    public Uri uri;
    public Object result;
    public int label;
    public final ScriptRepository repository;

    public RepositoryContinuation(ScriptRepository scriptRepository, Continuation continuation) {
        super(continuation);
        this.repository = scriptRepository;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // The sign bit marks this frame as resuming before importBundles is re-entered with it.
        this.label |= Integer.MIN_VALUE;
        return this.repository.importBundles(null, this);
    }
}
