package app.autoclicker.remote;

public final class RepositoryResultContinuation extends q1.c {
    public Object result;
    public int label;
    public final ScriptRepository repository;

    public RepositoryResultContinuation(ScriptRepository scriptRepository, q1.c continuation) {
        super(continuation);
        this.repository = scriptRepository;
    }

    /**
     * Stores the resumed value and sets the top bit of label before re-entering
     * importBundlesFromUri with null and this.
     */
    @Override
    public final Object j(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.repository.importBundlesFromUri(null, this);
    }
}
