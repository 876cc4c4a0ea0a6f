package app.autoclicker.remote;

import android.content.SharedPreferences;

/**
 * Returns what loadGameRunFor gives for the captured scriptId from the given preferences,
 * unchanged.
 */
public final class ScriptIdLoader extends q1.h implements w1.p_2 {
    public Object prefs;
    public final ScriptRepository repository;
    public final int scriptId;

    public ScriptIdLoader(ScriptRepository scriptRepository, int scriptId, o1.c continuation) {
        super(2, continuation);
        this.repository = scriptRepository;
        this.scriptId = scriptId;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        return ((ScriptIdLoader) i((SharedPreferences) obj, (o1.c) obj2)).j(l1.f_2.a);
    }

    @Override
    public final o1.c i(Object value, o1.c completion) {
        // A new instance per start copies repository and scriptId, so each run keeps its own
        // preferences.
        ScriptIdLoader scriptIdLoader = new ScriptIdLoader(this.repository, this.scriptId, completion);
        scriptIdLoader.prefs = value;
        return scriptIdLoader;
    }

    @Override
    public final Object j(Object result) {
        SharedPreferences prefs = (SharedPreferences) this.prefs;
        j0.w_2.D(result);
        return ScriptRepository.loadGameRunFor(this.repository, prefs, this.scriptId);
    }
}
