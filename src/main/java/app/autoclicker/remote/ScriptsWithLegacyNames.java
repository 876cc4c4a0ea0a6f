package app.autoclicker.remote;

import android.content.SharedPreferences;

import com.pellelio.autoclicker.data.ClickScript;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs every stored script with the string loadTargets returns for its id, keeping loadScripts
 * order.
 */
public final class ScriptsWithLegacyNames extends q1.h implements w1.p_2 {
    public Object prefs;
    public final ScriptRepository repository;

    public ScriptsWithLegacyNames(ScriptRepository scriptRepository, o1.c continuation) {
        super(2, continuation);
        this.repository = scriptRepository;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((ScriptsWithLegacyNames) i((SharedPreferences) obj, (o1.c) obj2)).j(l1.f_2.a);
    }

    @Override
    public final o1.c i(Object value, o1.c completion) {
        ScriptsWithLegacyNames scriptsWithLegacyNames = new ScriptsWithLegacyNames(this.repository, completion);
        scriptsWithLegacyNames.prefs = value;
        return scriptsWithLegacyNames;
    }

    @Override
    public final Object j(Object result) {
        SharedPreferences prefs = (SharedPreferences) this.prefs;
        j0.w_2.D(result);
        List scripts = ScriptRepository.loadScripts(this.repository, prefs);
        // Holds one pair per script, so an empty store yields an empty list.
        ArrayList pairs = new ArrayList<>(m1.f_2.H(scripts));
        for (Object element : scripts) {
            ClickScript script = (ClickScript) element;
            String legacyName = ScriptRepository.loadTargets(prefs, script.getId());
            pairs.add(new l1.a_2(script, legacyName));
        }
        return pairs;
    }
}
