package app.autoclicker.remote;

import android.net.Uri;

public final class RepositoryContinuation extends q1.c {
    public Uri uri;
    public Object result;
    public int label;
    public final ScriptRepository repository;

    public RepositoryContinuation(ScriptRepository scriptRepository, q1.c continuation) {
        super(continuation);
        this.repository = scriptRepository;
    }

    /**
     * Stores the resumed value and sets the top bit of label before re-entering importBundles with
     * null and this.
     */
    @Override
    public final Object j(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.repository.importBundles(null, this);
    }
}
