/*
 * Builds a new, unsaved ClickScript whose localized default name carries a number one above the
 * value ScriptRepository.maxScriptId returns for the stored scripts. As a two-argument suspend
 * lambda, invoke receives the SharedPreferences, create copies the repository into a fresh
 * instance holding them, and invokeSuspend does the work without suspending.
 */
package app.autoclicker.remote;

import android.content.SharedPreferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.data.ClickScript;

import java.util.List;

public final class DefaultNameCreator extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object prefs;
    public final ScriptRepository repository;

    public DefaultNameCreator(ScriptRepository scriptRepository, Continuation continuation) {
        super(2, continuation);
        this.repository = scriptRepository;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((DefaultNameCreator) create((SharedPreferences) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        DefaultNameCreator defaultNameCreator = new DefaultNameCreator(this.repository, completion);
        defaultNameCreator.prefs = value;
        return defaultNameCreator;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SharedPreferences prefs = (SharedPreferences) this.prefs;
        // A failed resume result is rethrown before any preferences are read.
        ResultKt.throwOnFailure(result);
        ScriptRepository repository = this.repository;
        List list = ScriptRepository.loadScripts(repository, prefs);
        // If maxScriptId returns 7, nextId is 8 and the name is formatted with 8, while the
        // script's own id stays 0.
        long nextId = ScriptRepository.maxScriptId(prefs, list) + 1L;
        String name = repository.context.getString(R.string.default_script_name, new Object[]{new Long(nextId)});
        // Stop mode, time and cycles take the ClickScript defaults (0, 300 s, 10), and anti-detection is off.
        return new ClickScript(0, name, ClickScript.STOP_FOREVER, 300, 10, false);
    }
}
