/*
 * Lists every stored script paired with its raw targets JSON string, both read from the given
 * SharedPreferences through ScriptRepository; ScriptExportTask later decodes those strings into
 * bundles. As a suspend lambda, invoke hands the preferences to a fresh instance made by create,
 * and invokeSuspend builds the list without suspending.
 */
package app.autoclicker.remote;

import android.content.SharedPreferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.pellelio.autoclicker.data.ClickScript;

import java.util.ArrayList;
import java.util.List;

public final class ScriptsWithLegacyNames extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object prefs;
    public final ScriptRepository repository;

    public ScriptsWithLegacyNames(ScriptRepository scriptRepository, Continuation continuation) {
        super(2, continuation);
        this.repository = scriptRepository;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ScriptsWithLegacyNames) create((SharedPreferences) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ScriptsWithLegacyNames scriptsWithLegacyNames = new ScriptsWithLegacyNames(this.repository, completion);
        scriptsWithLegacyNames.prefs = value;
        return scriptsWithLegacyNames;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SharedPreferences prefs = (SharedPreferences) this.prefs;
        // A failed resume result is rethrown before anything is loaded.
        ResultKt.throwOnFailure(result);
        List scripts = ScriptRepository.loadScripts(this.repository, prefs);
        // Presized to the script count, with one pair per script in the stored order.
        ArrayList pairs = new ArrayList<>(scripts.size());
        for (Object element : scripts) {
            ClickScript script = (ClickScript) element;
            // Targets are looked up by id, so scripts sharing an id get the same string, which is
            // passed on undecoded.
            String targetsJson = ScriptRepository.loadTargets(prefs, script.getId());
            pairs.add(new kotlin.Pair(script, targetsJson));
        }
        return pairs;
    }
}
