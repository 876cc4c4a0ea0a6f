/*
 * Checks one script id against the scripts stored in SharedPreferences and against a per-id
 * boolean preference. As a suspend lambda, invoke hands the preferences to create, and
 * invokeSuspend loads the list through ScriptRepository and scans it without suspending.
 */
package app.autoclicker.remote;

import android.content.SharedPreferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.pellelio.autoclicker.data.ClickScript;

import java.util.List;

public final class PurposeSharedChecker extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object prefs;
    public final ScriptRepository repository;
    /**
     * Id to look for; create passes it on to every started instance.
     */
    public final int scriptId;

    public PurposeSharedChecker(ScriptRepository scriptRepository, int scriptId, Continuation continuation) {
        super(2, continuation);
        this.repository = scriptRepository;
        this.scriptId = scriptId;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((PurposeSharedChecker) create((SharedPreferences) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each start gets a fresh instance carrying repository and scriptId, with the preferences
        // stored for invokeSuspend.
        PurposeSharedChecker purposeSharedChecker = new PurposeSharedChecker(this.repository, this.scriptId, completion);
        purposeSharedChecker.prefs = value;
        return purposeSharedChecker;
    }

    // True only when the script exists and its purpose has not been shared yet.
    @Override
    public final Object invokeSuspend(Object result) {
        SharedPreferences prefs = (SharedPreferences) this.prefs;
        ResultKt.throwOnFailure(result);
        List scripts = ScriptRepository.loadScripts(this.repository, prefs);
        // An empty list returns false without reading the flag.
        if (scripts.isEmpty()) {
            return Boolean.FALSE;
        }
        for (Object element : scripts) {
            ClickScript script = (ClickScript) element;
            // The first script with a matching id decides, and any later duplicate is not looked
            // at.
            if (script.getId() == this.scriptId) {
                // Script 12 reads key script_purpose_shared_12; a missing key counts as false and
                // so yields true.
                return Boolean.valueOf(!prefs.getBoolean("script_purpose_shared_" + this.scriptId, false));
            }
        }
        // Scripts exist but none has the id.
        return Boolean.FALSE;
    }
}
