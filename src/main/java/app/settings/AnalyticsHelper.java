/*
 * Holds the app's settings in static fields backed by one SharedPreferences file, plus small
 * helpers used by the overlay. Readers use the fields directly. Each save method writes its group
 * of fields first and then persists that group with apply, so code in the same process sees new
 * values at once while the disk write happens later. toMillis derives the millisecond fields
 * whenever a value or unit changes, and requirePrefs throws if a save arrives before init.
 */
package app.settings;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import app.locale.AppLocaleHelper;
import app.overlay.OverlayDisplayGeometry;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pellelio.autoclicker.AutoClickerApplication;
import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.analytics.UsageAnalytics;

import java.util.Locale;

/**
 * Process-wide settings store and analytics entry point. init loads every stored setting into the
 * static fields once, at application start; the save methods update the fields and persist them.
 * sp stays null until init has run, and callers treat null as an uninitialized lateinit ("sp").
 */
public final class AnalyticsHelper {

    /** Settings preferences, null until init. */
    public static SharedPreferences sp;

    /** Light/dark choice: 0 follows the system, 1 light, 2 dark. Key "ui_theme_mode". */
    public static int themeMode;
    /** Accent swatch 0..3 (0 is the default blue). Key "ui_accent_index". */
    public static int accentIndex;

    /**
     * Settings panel, saved together by saveClickSettings: the interval preset (one of the three
     * preset integers; the preview marker shows it), the bar size level (0 small, 1 medium,
     * 2 large; the overlay bar reads it for its button size) and the percentage 50..100 (the
     * overlay bar reads it as its opacity).
     */
    public static int intervalMs;
    public static int barSizeLevel;
    public static int barOpacityPercent;

    /**
     * Single-mode run settings, saved together by saveSingleSettings: click interval value and its
     * unit (0 ms, 1 s, 2 min), the stop condition (mode 0 off, 1 time, 2 cycles, with its time in
     * seconds and its cycle count) and the repeat switch.
     */
    public static int clickInterval;
    public static int durationUnit;
    public static int stopMode;
    public static int stopTimeSeconds;
    public static int stopCycles;
    public static boolean repeatEnabled;
    /** The single-mode click interval in milliseconds, derived from clickInterval and durationUnit. */
    public static int clickIntervalMillis;

    /**
     * Multi-mode defaults, saved together by saveMultiSettings: the interval that new targets
     * start with (value, unit and the derived milliseconds) and the press duration in ms.
     */
    public static int initialIntervalValue;
    public static int initialIntervalUnit;
    public static int initialIntervalMillis;
    public static int pressDuration;

    /**
     * No instances; every member is static.
     */
    private AnalyticsHelper() {
    }

    /** Opens the settings file and loads every setting. Later calls reload from the same file. */
    public static void init(Context context) {
        // The application context is used, so the preferences held in a static field do not keep
        // an activity alive.
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("pellelio_autoclicker_settings", Context.MODE_PRIVATE);
        sp = prefs;
        themeMode = prefs.getInt("ui_theme_mode", 0);
        accentIndex = prefs.getInt("ui_accent_index", 0);
        // The middle interval preset is the default.
        intervalMs = prefs.getInt("ui_interval_ms", context.getResources().getInteger(R.integer.interval_preset_normal));
        // Keys do not all match the fields they fill: ui_random_mode holds the bar size level and
        // ui_scale_percent holds the percentage. Renaming a key would lose the values already
        // stored under it.
        barSizeLevel = prefs.getInt("ui_random_mode", 1);
        barOpacityPercent = prefs.getInt("ui_scale_percent", 100);
        // Defaults: 300 in unit 0 (300 ms), stop mode 0 with 300 s and 10 cycles ready if a limit
        // is later chosen, and repeat off.
        clickInterval = prefs.getInt("single_click_interval", 300);
        durationUnit = prefs.getInt("single_duration_unit", 0);
        stopMode = prefs.getInt("single_stop_mode", 0);
        stopTimeSeconds = prefs.getInt("single_stop_time_seconds", 300);
        stopCycles = prefs.getInt("single_stop_cycles", 10);
        repeatEnabled = prefs.getBoolean("single_repeat_enabled", false);
        // Derived rather than stored: recomputed from the loaded value and unit, so the defaults
        // give 300.
        clickIntervalMillis = toMillis(clickInterval, durationUnit);
        initialIntervalValue = prefs.getInt("multi_interval_value", 300);
        initialIntervalUnit = prefs.getInt("multi_interval_unit", 0);
        initialIntervalMillis = toMillis(initialIntervalValue, initialIntervalUnit);
        // The press duration defaults to 100 ms.
        pressDuration = prefs.getInt("multi_press_duration", 100);
    }

    /** The analytics object the application created at start. */
    public static UsageAnalytics usageAnalytics(Context context) {
        // Throws ClassCastException if the context's application is not an AutoClickerApplication.
        return ((AutoClickerApplication) context.getApplicationContext()).analytics;
    }

    /** Wire label of an analytics enum value: its name in lower case, e.g. RETURNED_ENABLED gives returned_enabled. */
    public static String toLabel(Enum<?> value) {
        return value.name().toLowerCase(Locale.ROOT);
    }

    /** Stores the settings panel values (interval preset, bar size level, percentage). */
    public static void saveClickSettings(int interval, int sizeLevel, int opacity) {
        intervalMs = interval;
        barSizeLevel = sizeLevel;
        barOpacityPercent = opacity;
        // apply queues the disk write and returns without waiting; the fields above already hold
        // the new values.
        requirePrefs().edit()
                .putInt("ui_interval_ms", interval)
                .putInt("ui_random_mode", sizeLevel)
                .putInt("ui_scale_percent", opacity)
                .apply();
    }

    /** Stores the single-mode run settings and recomputes the interval in milliseconds. */
    public static void saveSingleSettings(int count, int unit, int mode, int timeSeconds, int cycles, boolean repeat) {
        clickInterval = count;
        durationUnit = unit;
        stopMode = mode;
        stopTimeSeconds = timeSeconds;
        stopCycles = cycles;
        repeatEnabled = repeat;
        // For example, count 2 with unit 1 gives 2000, and count 0 with unit 0 gives 1.
        clickIntervalMillis = toMillis(count, unit);
        requirePrefs().edit()
                .putInt("single_click_interval", count)
                .putInt("single_duration_unit", unit)
                .putInt("single_stop_mode", mode)
                .putInt("single_stop_time_seconds", timeSeconds)
                .putInt("single_stop_cycles", cycles)
                .putBoolean("single_repeat_enabled", repeat)
                .apply();
    }

    /** Stores the multi-mode defaults for new targets and recomputes their interval in milliseconds. */
    public static void saveMultiSettings(int value, int unit, int duration) {
        initialIntervalValue = value;
        initialIntervalUnit = unit;
        // Recomputed with the new pair, so value 5 with unit 2 gives 300000.
        initialIntervalMillis = toMillis(value, unit);
        pressDuration = duration;
        requirePrefs().edit()
                .putInt("multi_interval_value", value)
                .putInt("multi_interval_unit", unit)
                .putInt("multi_press_duration", duration)
                .apply();
    }

    /**
     * Interval in ms for a value and unit, as targets compute it: a value below 1 counts as 1,
     * unit 0 is ms, 1 seconds, anything else minutes, and the result is kept within 1..Integer.MAX_VALUE.
     */
    private static int toMillis(int value, int unit) {
        // Units at or below 0 count as milliseconds, 1 as seconds, and any other value as minutes.
        long factor = unit <= 0 ? 1L : unit == 1 ? 1000L : 60000L;
        // The product is computed as a long, so 50000 minutes (3,000,000,000 ms) does not wrap
        // around.
        long millis = Math.max(1, value) * factor;
        // Capped before the cast, so that example becomes 2147483647.
        return (int) Math.min(Math.max(millis, 1L), Integer.MAX_VALUE);
    }

    /**
     * Shows, over the overlay, the warning that intervals below 40 ms can make the device hard to
     * use, and returns the dialog so the caller can dismiss it.
     */
    public static AlertDialog showShortIntervalWarning(AccessibilityService service) {
        // Built on a localized context so the texts follow the app language; OK only closes the
        // dialog.
        AlertDialog dialog = new MaterialAlertDialogBuilder(AppLocaleHelper.createLocalizedContext(service))
                .setTitle(R.string.short_interval_warning_title)
                .setMessage(R.string.short_interval_warning_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        if (dialog.getWindow() != null) {
            // The overlay type has to be set before show, so the window can be added over other
            // apps from the service.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        }
        dialog.show();
        return dialog;
    }

    /** Overlay windows are placed by x/y from the top-left corner of the screen, in every layout direction. */
    public static void applyOverlayParams(WindowManager.LayoutParams params) {
        // Any other gravity bits already in params are replaced.
        params.gravity = Gravity.TOP | Gravity.LEFT;
    }

    /** Width, height and rotation of the display, compared to detect a display change during a run. */
    public static OverlayDisplayGeometry displayConfig(Display display) {
        // getRealMetrics gives the full display size, including the system bars.
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        // Including the rotation means a 180° turn, which leaves width and height unchanged, still
        // counts as a change.
        return new OverlayDisplayGeometry(metrics.widthPixels, metrics.heightPixels, display.getRotation());
    }

    private static SharedPreferences requirePrefs() {
        SharedPreferences prefs = sp;
        if (prefs == null) {
            // Throws the same exception that a Kotlin lateinit property named sp throws when it is
            // read before being set.
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("sp");
            throw null;
        }
        return prefs;
    }
}
