/*
 * Returns whatever ScriptRepository.loadGameRunFor gives for one script id and the given
 * SharedPreferences, as a suspend lambda. invoke passes the preferences to create, which builds a
 * fresh instance with the repository and id, and invokeSuspend calls the loader without
 * suspending.
 */
package app.autoclicker.remote;

import android.content.SharedPreferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ScriptIdLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object prefs;
    public final ScriptRepository repository;
    /**
     * Fixed at construction and copied into every instance that create starts.
     */
    public final int scriptId;

    public ScriptIdLoader(ScriptRepository scriptRepository, int scriptId, Continuation continuation) {
        super(2, continuation);
        this.repository = scriptRepository;
        this.scriptId = scriptId;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ScriptIdLoader) create((SharedPreferences) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ScriptIdLoader scriptIdLoader = new ScriptIdLoader(this.repository, this.scriptId, completion);
        scriptIdLoader.prefs = value;
        return scriptIdLoader;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SharedPreferences prefs = (SharedPreferences) this.prefs;
        // A failed resume result is rethrown before the lookup runs.
        ResultKt.throwOnFailure(result);
        return ScriptRepository.loadGameRunFor(this.repository, prefs, this.scriptId);
    }
}
