/*
 * Static helpers shared across the app: three overloads clamp a value into a range through
 * Kotlin's coerceIn, one registers a broadcast receiver with the flag each API level allows, and
 * one reads a theme colour for a view. The class keeps no state and cannot be instantiated.
 */
package app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.google.android.material.color.MaterialColors;

import kotlin.ranges.RangesKt;

/** Clamping, receiver registration and theme colour helpers. */
public final class MathUtils {

    private MathUtils() {
    }

    /** value kept within min..max; throws when min is greater than max. */
    public static int clamp(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    /**
     * Same rule as the int form; clamp(1.5f, 0f, 1f) returns 1.0f.
     */
    public static float clamp(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }

    /**
     * Same rule for longs; clampLong(-5, 0, 100) returns 0.
     */
    public static long clampLong(long value, long min, long max) {
        return RangesKt.coerceIn(value, min, max);
    }

    /**
     * Registers a receiver that only this app and the system can reach. From API 33 the platform
     * takes the not-exported flag (required from API 34); before that, dynamic receivers have no
     * such flag.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /** Colour of a theme attribute, resolved from the view's context. */
    public static int resolveColor(View view, int attr) {
        // MaterialColors throws when the attribute is not set in the view's theme.
        return MaterialColors.getColor(view, attr);
    }
}
