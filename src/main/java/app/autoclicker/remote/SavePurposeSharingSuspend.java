package app.autoclicker.remote;

import android.content.SharedPreferences;

import java.io.IOException;

import app.text.StringUtils;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.JobKt;

public final class SavePurposeSharingSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
	public Object preferences;
	public final ScriptRepository repository;
	public final int scriptId;
	public final boolean shareGameRun;
	public final String gameRunName;

	public SavePurposeSharingSuspend(ScriptRepository scriptRepository, int scriptId, boolean shareGameRun, String gameRunName, Continuation continuation) {
		super(2, continuation);
		this.repository = scriptRepository;
		this.scriptId = scriptId;
		this.shareGameRun = shareGameRun;
		this.gameRunName = gameRunName;
	}

	@Override
	public final Object invoke(Object value, Object completion) {
		((SavePurposeSharingSuspend) create((SharedPreferences) value, (Continuation<Unit>) completion)).invokeSuspend(Unit.INSTANCE);
		return Unit.INSTANCE;
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
		SavePurposeSharingSuspend savePurposeSharingSuspend = new SavePurposeSharingSuspend(repository, scriptId, shareGameRun, gameRunName, completion);
		savePurposeSharingSuspend.preferences = value;
		return savePurposeSharingSuspend;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		SharedPreferences sharedPreferences = (SharedPreferences) preferences;
		ResultKt.throwOnFailure(result);
		ScriptRepository.findScript(repository, ScriptRepository.loadScripts(repository, sharedPreferences), scriptId);
		SharedPreferences.Editor editor = sharedPreferences.edit().putBoolean("script_purpose_shared_" + scriptId, true);
		if (shareGameRun) {
			editor.remove("script_game_run_share_" + scriptId).putString(StringUtils.concat("script_game_run_name_", scriptId), gameRunName);
		}
		CoroutineContext context = getContext();
		Intrinsics.checkNotNull(context);
		JobKt.ensureActive(context);
		if (!editor.commit()) {
			throw rethrowUnchecked(new IOException("Could not save purpose sharing state"));
		}
		return Unit.INSTANCE;
	}

	// Lets checked exceptions pass through invokeSuspend(), which declares none
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
