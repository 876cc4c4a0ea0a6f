package app.autoclicker.remote;

import android.content.SharedPreferences;

import com.pellelio.autoclicker.data.ClickScript;

import java.util.List;

/**
 * Builds an unsaved default script whose name is formatted from the next free id.
 */
public final class DefaultNameCreator extends q1.h implements w1.p_2 {
    public Object prefs;
    public final ScriptRepository repository;

    public DefaultNameCreator(ScriptRepository scriptRepository, o1.c continuation) {
        super(2, continuation);
        this.repository = scriptRepository;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((DefaultNameCreator) i((SharedPreferences) obj, (o1.c) obj2)).j(l1.f_2.a);
    }

    @Override
    public final o1.c i(Object value, o1.c completion) {
        DefaultNameCreator defaultNameCreator = new DefaultNameCreator(this.repository, completion);
        defaultNameCreator.prefs = value;
        return defaultNameCreator;
    }

    @Override
    public final Object j(Object result) {
        SharedPreferences prefs = (SharedPreferences) this.prefs;
        j0.w_2.D(result);
        ScriptRepository repository = this.repository;
        List list = ScriptRepository.loadScripts(repository, prefs);
        // One above the highest id found, so a highest id of 4 gives 5. It is computed as a long
        // and boxed for the format.
        long nextId = ScriptRepository.maxScriptId(prefs, list) + 1L;
        String name = repository.context.getString(2131820631, new Object[]{new Long(nextId)});
        // Stop mode, time and cycles all start at 0, and anti-detection is off.
        ClickScript clickScript = new ClickScript(0, name, 0, 0, 0, false, 60, null);
        return clickScript;
    }
}
