package app.autoclicker.remote;

import android.content.SharedPreferences;

import com.pellelio.autoclicker.data.ClickScript;

import java.util.List;

public final class PurposeSharedChecker extends q1.h implements w1.p_2 {
    public Object prefs;
    public final ScriptRepository repository;
    public final int scriptId;

    public PurposeSharedChecker(ScriptRepository scriptRepository, int scriptId, o1.c continuation) {
        super(2, continuation);
        this.repository = scriptRepository;
        this.scriptId = scriptId;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((PurposeSharedChecker) i((SharedPreferences) obj, (o1.c) obj2)).j(l1.f_2.a);
    }

    @Override
    public final o1.c i(Object value, o1.c completion) {
        // Each start gets a fresh instance carrying repository and scriptId, with the preferences
        // stored for j.
        PurposeSharedChecker purposeSharedChecker = new PurposeSharedChecker(this.repository, this.scriptId, completion);
        purposeSharedChecker.prefs = value;
        return purposeSharedChecker;
    }

    // True only when the script exists and its purpose has not been shared yet.
    @Override
    public final Object j(Object result) {
        SharedPreferences prefs = (SharedPreferences) this.prefs;
        j0.w_2.D(result);
        List scripts = ScriptRepository.loadScripts(this.repository, prefs);
        // An empty list gives the same false as an id that is not found.
        if (scripts.isEmpty()) {
            return Boolean.FALSE;
        }
        for (Object element : scripts) {
            ClickScript script = (ClickScript) element;
            if (script.getId() == this.scriptId) {
                // The flag key embeds the id, so script 7 reads "script_purpose_shared_7". A
                // missing key counts as not shared.
                return Boolean.valueOf(!prefs.getBoolean("script_purpose_shared_" + this.scriptId, false));
            }
        }
        return Boolean.FALSE;
    }
}
