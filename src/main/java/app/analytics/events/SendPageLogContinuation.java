/*
 * Carries EventLogClient.sendPageLog across a suspension: the method keeps its step in label and
 * the resumed value in result, and invokeSuspend hands both back by calling the method again with
 * this object.
 */
package app.analytics.events;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation for sendPageLog. resume stores the result, sets label's sign bit and re-enters
 * sendPageLog with this continuation.
 */
public final class SendPageLogContinuation extends ContinuationImpl {
    /**
     * Value the suspended call resumed with, read by sendPageLog once it re-enters.
     */
    public Object result;
    public int label;
    public final EventLogClient client;

    public SendPageLogContinuation(EventLogClient eventLogClient, Continuation continuationBase) {
        super(continuationBase);
        this.client = eventLogClient;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.client.sendPageLog(null, false, this);
    }
}
