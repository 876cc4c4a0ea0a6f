package app.autoclicker.remote;

import android.content.SharedPreferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class LoadSharedPrefsSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
	public Object preferences;
	public final ScriptRepository repository;

	public LoadSharedPrefsSuspend(ScriptRepository scriptRepository, Continuation continuation) {
		super(2, continuation);
		this.repository = scriptRepository;
	}

	@Override
	public final Object invoke(Object value, Object completion) {
		return ((LoadSharedPrefsSuspend) create((SharedPreferences) value, (Continuation<Unit>) completion)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		LoadSharedPrefsSuspend loadSharedPrefsSuspend = new LoadSharedPrefsSuspend(repository, completion);
		loadSharedPrefsSuspend.preferences = value;
		return loadSharedPrefsSuspend;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		SharedPreferences sharedPreferences = (SharedPreferences) preferences;
		ResultKt.throwOnFailure(result);
		return ScriptRepository.loadScripts(repository, sharedPreferences);
	}
}
