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

	public RemoveGameRunSharingSuspend(int i2, Continuation continuation) {
		super(2, continuation);
		this.scriptId = i2;
	}

	@Override
	public final Object invoke(Object p0, Object p1) {
		((RemoveGameRunSharingSuspend) create((SharedPreferences) p0, (Continuation<Unit>) p1)).invokeSuspend(Unit.INSTANCE);
		return Unit.INSTANCE;
	}

	@Override
	public final Continuation create(Object obj, Continuation continuation) {
		RemoveGameRunSharingSuspend removeGameRunSharingSuspend = new RemoveGameRunSharingSuspend(scriptId, continuation);
		removeGameRunSharingSuspend.preferences = obj;
		return removeGameRunSharingSuspend;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		SharedPreferences sharedPreferences = (SharedPreferences) preferences;
		ResultKt.throwOnFailure(obj);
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
