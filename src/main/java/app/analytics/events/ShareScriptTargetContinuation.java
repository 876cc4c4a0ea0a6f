/*
 * Holds UsageAnalytics.shareScriptTarget's working values while it is suspended, so the method can
 * carry on where it stopped when invokeSuspend calls it again with this object. The mutex, name,
 * repository and numeric fields keep the method's locals between steps, and label records which
 * step it reached.
 */
package app.analytics.events;

import com.pellelio.autoclicker.analytics.UsageAnalytics;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;
import app.autoclicker.remote.ScriptRepository;

/**
 * Continuation for UsageAnalytics.shareScriptTarget. resume records the result, sets label's sign
 * bit and calls back in with placeholder arguments and this continuation.
 */
public final class ShareScriptTargetContinuation extends ContinuationImpl {
    public Mutex mutex;
    public String name;
    public ScriptRepository repository;
    public int position;
    public int count;
    public int attempt;
    public boolean flag;
    /**
     * Outcome the suspended call resumed with; the method reads it after it re-enters.
     */
    public Object result;
    public int label;
    public final UsageAnalytics analytics;

    public ShareScriptTargetContinuation(UsageAnalytics usageAnalytics, Continuation continuationBase) {
        super(continuationBase);
        this.analytics = usageAnalytics;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.analytics.shareScriptTarget(null, 0, null, false, this);
    }
}
