package app.autoclicker.remote;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendCallState extends ContinuationImpl {
	public Object result;
	public int label;

	public SuspendCallState(Continuation continuation) {
		super(continuation);
	}

	@Override
	public final Object invokeSuspend(Object value) {
		this.result = value;
		this.label |= Integer.MIN_VALUE;
		return RemoteFetcher.fetchBytes(null, 0, null, this);
	}
}
