package app.autoclicker.remote;

import android.content.SharedPreferences;

import com.pellelio.autoclicker.data.ClickScript;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class LoadAllScriptsSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
	public Object preferences;
	public final ScriptRepository repository;

	public LoadAllScriptsSuspend(ScriptRepository scriptRepository, Continuation continuation) {
		super(2, continuation);
		this.repository = scriptRepository;
	}

	@Override
	public final Object invoke(Object value, Object completion) {
		return ((LoadAllScriptsSuspend) create((SharedPreferences) value, (Continuation<Unit>) completion)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		LoadAllScriptsSuspend loadAllScriptsSuspend = new LoadAllScriptsSuspend(repository, completion);
		loadAllScriptsSuspend.preferences = value;
		return loadAllScriptsSuspend;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		SharedPreferences sharedPreferences = (SharedPreferences) preferences;
		ResultKt.throwOnFailure(result);
		ScriptRepository scriptRepository = repository;
		List<ClickScript> scripts = ScriptRepository.loadScripts(scriptRepository, sharedPreferences);
		List<ScriptSummary> summaries = new ArrayList(scripts.size());
		for (ClickScript script : scripts) {
			summaries.add(new ScriptSummary(script, ScriptRepository.countTargets(scriptRepository, sharedPreferences, script.getId()), sharedPreferences.getBoolean("script_purpose_shared_" + script.getId(), false), ScriptRepository.loadGameRun(scriptRepository, sharedPreferences, script.getId()) != null));
		}
		return summaries;
	}
}
