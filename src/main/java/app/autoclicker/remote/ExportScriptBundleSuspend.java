package app.autoclicker.remote;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.data.ScriptExportBundle;

import java.lang.reflect.Type;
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

	public ExportScriptBundleSuspend(ScriptRepository scriptRepository, int i2, Continuation continuation) {
		super(2, continuation);
		this.repository = scriptRepository;
		this.scriptId = i2;
	}

	@Override
	public final Object invoke(Object p0, Object p1) {
		return ((ExportScriptBundleSuspend) create((SharedPreferences) p0, (Continuation<Unit>) p1)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Continuation create(Object obj, Continuation continuation) {
		ExportScriptBundleSuspend exportScriptBundleSuspend = new ExportScriptBundleSuspend(repository, scriptId, continuation);
		exportScriptBundleSuspend.preferences = obj;
		return exportScriptBundleSuspend;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		Object obj2;
		List list;
		SharedPreferences sharedPreferences = (SharedPreferences) preferences;
		ResultKt.throwOnFailure(obj);
		Iterator it = ScriptRepository.loadScripts(repository, sharedPreferences).iterator();
		while (true) {
			if (!it.hasNext()) {
				obj2 = null;
				break;
			}
			obj2 = it.next();
			if (((ClickScript) obj2).getId() == scriptId) {
				break;
			}
		}
		ClickScript script = (ClickScript) obj2;
		if (script == null) {
			return null;
		}
		String targetsJson = ScriptRepository.loadTargets(sharedPreferences, scriptId);
		Gson jsonCodec = ScriptRepository.gson;
		Type type = ScriptRepository.targetListType;
		List parsed = (List) jsonCodec.fromJson(targetsJson, TypeToken.get(type));
		if (parsed != null) {
			list = kotlin.collections.CollectionsKt.filterNotNull(parsed);
		} else {
			list = null;
		}
		if (list == null) {
			list = kotlin.collections.CollectionsKt.emptyList();
		}
		return new ScriptExportBundle(script, list);
	}
}
