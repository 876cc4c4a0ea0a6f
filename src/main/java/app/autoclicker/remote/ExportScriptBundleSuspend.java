package app.autoclicker.remote;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.data.ScriptExportBundle;

import java.util.Iterator;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ExportScriptBundleSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
	public Object preferences;
	public final ScriptRepository repository;
	public final int scriptId;

	public ExportScriptBundleSuspend(ScriptRepository scriptRepository, int scriptId, Continuation continuation) {
		super(2, continuation);
		this.repository = scriptRepository;
		this.scriptId = scriptId;
	}

	@Override
	public final Object invoke(Object value, Object completion) {
		return ((ExportScriptBundleSuspend) create((SharedPreferences) value, (Continuation<Unit>) completion)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		ExportScriptBundleSuspend exportScriptBundleSuspend = new ExportScriptBundleSuspend(repository, scriptId, completion);
		exportScriptBundleSuspend.preferences = value;
		return exportScriptBundleSuspend;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		Object candidate;
		List targets;
		SharedPreferences sharedPreferences = (SharedPreferences) preferences;
		ResultKt.throwOnFailure(result);
		Iterator it = ScriptRepository.loadScripts(repository, sharedPreferences).iterator();
		while (true) {
			if (!it.hasNext()) {
				candidate = null;
				break;
			}
			candidate = it.next();
			if (((ClickScript) candidate).getId() == scriptId) {
				break;
			}
		}
		ClickScript script = (ClickScript) candidate;
		if (script == null) {
			return null;
		}
		String targetsJson = ScriptRepository.loadTargets(sharedPreferences, scriptId);
		List parsed = (List) ScriptRepository.gson.fromJson(targetsJson, TypeToken.get(ScriptRepository.targetListType));
		if (parsed != null) {
			targets = kotlin.collections.CollectionsKt.filterNotNull(parsed);
		} else {
			targets = null;
		}
		if (targets == null) {
			targets = kotlin.collections.CollectionsKt.emptyList();
		}
		return new ScriptExportBundle(script, targets);
	}
}
