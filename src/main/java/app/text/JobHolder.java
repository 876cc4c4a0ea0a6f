package app.text;

/**
 * Mutable slot shared between a dialog's listeners: holds the running job or the shown dialog,
 * read at the time it is needed rather than when the listener is built.
 */
public final class JobHolder {
    /** Which holder this is; the callers pass a fixed number. */
    public final int kind;
    public Object value;

    public JobHolder() {
        this(0);
    }

    public JobHolder(int kind) {
        this.kind = kind;
    }
}
