package app.autoclicker.remote;

import android.content.SharedPreferences;

import java.io.IOException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.JobKt;

public final class RemoveGameRunSharingSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
	public Object preferences;
	public final int scriptId;

	public RemoveGameRunSharingSuspend(int scriptId, Continuation continuation) {
		super(2, continuation);
		this.scriptId = scriptId;
	}

	@Override
	public final Object invoke(Object value, Object completion) {
		((RemoveGameRunSharingSuspend) create((SharedPreferences) value, (Continuation<Unit>) completion)).invokeSuspend(Unit.INSTANCE);
		return Unit.INSTANCE;
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		RemoveGameRunSharingSuspend removeGameRunSharingSuspend = new RemoveGameRunSharingSuspend(scriptId, completion);
		removeGameRunSharingSuspend.preferences = value;
		return removeGameRunSharingSuspend;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		SharedPreferences sharedPreferences = (SharedPreferences) preferences;
		ResultKt.throwOnFailure(result);
		CoroutineContext context = getContext();
		Intrinsics.checkNotNull(context);
		JobKt.ensureActive(context);
		if (!sharedPreferences.edit().remove("script_game_run_share_" + scriptId).remove("script_game_run_name_" + scriptId).commit()) {
			throw rethrowUnchecked(new IOException("Could not remove game run sharing"));
		}
		return Unit.INSTANCE;
	}

	// Lets checked exceptions pass through invokeSuspend(), which declares none
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
