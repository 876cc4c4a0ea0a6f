/*
 * Wraps SystemClock.uptimeMillis as a no-argument function reference that returns milliseconds
 * since boot, excluding deep sleep, boxed as a Long; uptimeFunction is the shared instance.
 */
package app.overlay;

import android.os.SystemClock;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class UptimeMillisFunction extends FunctionReferenceImpl implements Function0 {
    public static final UptimeMillisFunction uptimeFunction =
            new UptimeMillisFunction(0, SystemClock.class, "uptimeMillis", "uptimeMillis()J", 0);

    @Override
    public final Object invoke() {
        return Long.valueOf(SystemClock.uptimeMillis());
    }

    public UptimeMillisFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
