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
	public final Object invoke(Object p0, Object p1) {
		return ((LoadSharedPrefsSuspend) create((SharedPreferences) p0, (Continuation<Unit>) p1)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Continuation create(Object obj, Continuation continuation) {
		LoadSharedPrefsSuspend loadSharedPrefsSuspend = new LoadSharedPrefsSuspend(repository, continuation);
		loadSharedPrefsSuspend.preferences = obj;
		return loadSharedPrefsSuspend;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		SharedPreferences sharedPreferences = (SharedPreferences) preferences;
		ResultKt.throwOnFailure(obj);
		return ScriptRepository.loadScripts(repository, sharedPreferences);
	}
}
