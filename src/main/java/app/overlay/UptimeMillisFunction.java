package app.overlay;

import android.os.SystemClock;

public final class UptimeMillisFunction extends x1.g implements w1.a_2 {
    /**
     * This shared instance returns SystemClock.uptimeMillis(), which excludes deep sleep, boxed as
     * a Long on each call.
     */
    public static final UptimeMillisFunction uptimeFunction =
            new UptimeMillisFunction(0, SystemClock.class, "uptimeMillis", "uptimeMillis()J", 0);

    @Override
    public final Object a() {
        return Long.valueOf(SystemClock.uptimeMillis());
    }

    public UptimeMillisFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
