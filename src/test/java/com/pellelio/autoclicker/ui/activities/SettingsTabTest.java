/*
 * Opens MainActivity from the launch intent, switches to its settings panel, and checks each
 * control against the pellelio_autoclicker_settings file. Each is also checked against the live
 * state it feeds: AppCompat's night mode, the theme accent, the application locales and
 * AnalyticsHelper's click fields. Every click is followed by idling the main looper, so work the
 * click posts has run before the asserts. Some tests reload AnalyticsHelper and reopen the screen
 * to prove that values survive a restart. Others set its static fields directly and resume to
 * prove that the screen re-reads them. AppCompat's process-wide state is reset after each test or
 * at the end of the test that changes it.
 */
package com.pellelio.autoclicker.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import app.locale.AppLocaleHelper;
import app.settings.AnalyticsHelper;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.Slider;
import com.pellelio.autoclicker.ui.views.TargetMarkerView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings tab of the launcher's MainActivity: theme, accent, language, click settings, tutorial link. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The file the activity saves its settings into; mode 0 is MODE_PRIVATE.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("pellelio_autoclicker_settings", 0);

    @After
    public void resetAppCompat() {
        // AppCompat keeps the default night mode in a static, so without this reset a later test
        // would start in the last theme chosen here.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** The launcher activity with its settings tab chosen in the bottom bar. */
    private ActivityController<MainActivity> openSettings() {
        // The package's launch intent starts MainActivity the way the launcher does.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Selecting the bottom-bar item, idling, then checking that the panel is visible makes
        // every test begin on the settings panel.
        c.get().findViewById(0x7F090178).performClick();
        idle();
        assertEquals(View.VISIBLE, c.get().findViewById(0x7F090226).getVisibility());
        return c;
    }

    private static void idle() {
        // Clicks may post their work; running the main looper's queue makes its results visible
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(AppCompatActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static int checked(AppCompatActivity a, int groupId) {
        return ((MaterialButtonToggleGroup) a.findViewById(groupId)).getCheckedButtonId();
    }

    private static int nightBits(Context context) {
        // 0x30 is Configuration.UI_MODE_NIGHT_MASK: 0x10 in these bits means not night and 0x20
        // means night.
        return context.getResources().getConfiguration().uiMode & 0x30;
    }

    @Test
    public void themeButtonsSaveAndApplyNightMode() {
        MainActivity a = openSettings().get();
        // button, stored mode, AppCompat mode, night bits of the screen and of the overlay dialogs
        int[][] cases = {{0x7F090086, 1, AppCompatDelegate.MODE_NIGHT_NO, 0x10},
                {0x7F090085, 2, AppCompatDelegate.MODE_NIGHT_YES, 0x20},
                {0x7F090087, 0, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, -1}};
        // Each row is one button click traced through storage, AppCompat, the checked toggle, the
        // screen's context and a service-built context, e.g. the first row stores 1, expects
        // MODE_NIGHT_NO and bits 0x10.
        for (int[] c : cases) {
            click(a, c[0]);
            assertEquals(c[1], prefs.getInt("ui_theme_mode", -1));
            assertEquals(c[2], AppCompatDelegate.getDefaultNightMode());
            assertEquals(c[0], checked(a, 0x7F09010C));
            // System: the application's own bits (Robolectric shares them with the activity).
            int bits = c[3] < 0 ? nightBits(app) : c[3];
            assertEquals(bits, nightBits(a.rootContext()));
            // Overlay dialogs are built from the service's context: forced for light/dark, kept for system.
            Configuration other = new Configuration(app.getResources().getConfiguration());
            // The service context gets the opposite of the expected bits (0x10 expected gives
            // 0x20), so the check passes for light and dark only if createLocalizedContext forced
            // the bits; in the system case the service's own bits must come through unchanged.
            other.uiMode = (other.uiMode & ~0x30) | (bits == 0x10 ? 0x20 : 0x10);
            Context service = app.createConfigurationContext(other);
            assertEquals(c[3] < 0 ? nightBits(service) : bits, nightBits(AppLocaleHelper.createLocalizedContext(service)));
        }
    }

    @Test
    public void accentSwatchesSaveRebuildAndMoveCheck() {
        MainActivity a = openSettings().get();
        // Swatches are clicked in this order and each stores index[i]: the first stores 1 and the
        // last 0. checks[i] and colors[i] belong to the same swatch.
        int[] swatches = {0x7F09021C, 0x7F09021D, 0x7F09021B, 0x7F09021A};
        int[] checks = {0x7F09009A, 0x7F09009B, 0x7F090099, 0x7F090098};
        int[] index = {1, 2, 3, 0};
        String[] colors = {"#059669", "#7C3AED", "#EA580C", "#2563EB"};
        for (int i = 0; i < 4; i++) {
            // Holding the old panel lets the test see that a click rebuilds the screen rather than
            // only updating it.
            View oldPanel = a.findViewById(0x7F090226);
            click(a, swatches[i]);
            assertEquals(index[i], prefs.getInt("ui_accent_index", -1));
            assertTrue("screen rebuilt", oldPanel != a.findViewById(0x7F090226));
            for (int j = 0; j < 4; j++) {
                // Exactly one check mark shows: the one of the swatch just clicked.
                assertEquals(j == i ? View.VISIBLE : View.GONE, a.findViewById(checks[j]).getVisibility());
            }
            int color = Color.parseColor(colors[i]);
            TypedValue primary = new TypedValue();
            // The accent must reach the theme's colorPrimary, AppLocaleHelper's accent and the
            // marker view alike, e.g. #059669 in all three after the first swatch.
            a.rootContext().getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
            assertEquals(color, primary.data);
            assertEquals(color, AppLocaleHelper.getAccentColor());
            assertEquals(color, ((TargetMarkerView) a.findViewById(0x7F0901B9)).accentColor);
        }
    }

    @Test
    public void languagePickerSetsAppLocaleAndLine() {
        ActivityController<MainActivity> c = openSettings();
        click(c.get(), 0x7F09008D);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // The dialog lists every entry of languageOptions, with a resource string first and
        // checked at the start, and English next.
        assertEquals(AppLocaleHelper.languageOptions.size(), list.getAdapter().getCount());
        assertEquals(app.getString(0x7F11008C), list.getAdapter().getItem(0).toString());
        assertEquals("English", list.getAdapter().getItem(1).toString());
        assertEquals(0, list.getCheckedItemPosition());
        assertEquals("Deutsch", list.getAdapter().getItem(15).toString());
        // performItemClick needs the row's view; clicking row 15 must both close the dialog and
        // set the application locales to de.
        list.performItemClick(list.getAdapter().getView(15, null, list), 15, 15);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("de", AppCompatDelegate.getApplicationLocales().toLanguageTags());

        // The system recreates the activity for the new locale.
        c.recreate();
        idle();
        MainActivity a = c.get();
        // After recreation the language line shows the chosen name, and reopening the picker
        // checks that row.
        assertEquals("Deutsch", ((TextView) a.findViewById(0x7F09025B)).getText().toString());
        click(a, 0x7F09008D);
        assertEquals(15, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        // AppCompat keeps the application locales process-wide, so they are cleared here to keep
        // later tests in the default language.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
    }

    /** Touches the slider and moves it to the fraction of its width, without lifting. */
    private static void drag(Slider s, float fraction) {
        long t = SystemClock.uptimeMillis();
        float y = s.getHeight() / 2f;
        // For a 1000 px wide slider and fraction 0.3, the press lands at 270 and the move at 300;
        // no ACTION_UP follows, so the slider stays held.
        float x = s.getWidth() * fraction;
        // Starts 30 px off, past the touch slop, as the slider sits in a scrolling panel.
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 30, y, 0));
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y, 0));
        idle();
    }

    @Test
    public void clickSettingsSavedAndShownAgain() {
        ActivityController<MainActivity> c = openSettings();
        MainActivity a = c.get();
        // fast comes from an integer resource, so the test follows whatever value the app defines.
        int fast = app.getResources().getInteger(0x7F0A0047);
        click(a, 0x7F090084);
        assertEquals(fast, prefs.getInt("ui_interval_ms", -1));
        // The marker view takes the new interval at once, not only after a restart.
        assertEquals(fast, ((TargetMarkerView) a.findViewById(0x7F0901B9)).intervalMs);
        click(a, 0x7F090068);
        assertEquals(0, prefs.getInt("ui_random_mode", -1));

        Slider slider = a.findViewById(0x7F0901F7);
        drag(slider, 0.3f);
        // The drag to 30% must land strictly between 50 and 100, so it differs from the stored
        // 100.
        int first = (int) slider.getValue();
        assertTrue(first > 50 && first < 100);
        assertEquals("held while touching", 100, prefs.getInt("ui_scale_percent", -1));
        // Lifting the finger saves the value the slider holds at that moment.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, slider.getWidth() * 0.3f, 1, 0));
        assertEquals(first, prefs.getInt("ui_scale_percent", -1));
        // The second drag is never lifted, so only onPause can save it.
        drag(slider, 0.7f);
        int second = (int) slider.getValue();
        assertTrue(second > first);
        c.pause();
        assertEquals("saved on pause", second, prefs.getInt("ui_scale_percent", -1));
        c.stop().destroy();

        // Reloading AnalyticsHelper from the file makes the next activity show saved values, not
        // ones left in memory.
        AnalyticsHelper.init(app);
        MainActivity b = openSettings().get();
        assertEquals(0x7F090084, checked(b, 0x7F09010B));
        assertEquals(0x7F090068, checked(b, 0x7F090109));
        assertEquals(second, (int) ((Slider) b.findViewById(0x7F0901F7)).getValue());
        // The label is compared with the activity's own formatPercent, so the check does not
        // depend on how percents are formatted.
        assertEquals(b.formatPercent(second), ((TextView) b.findViewById(0x7F09025A)).getText().toString());
        assertEquals(fast, ((TargetMarkerView) b.findViewById(0x7F0901B9)).intervalMs);
    }

    /** Stored values map onto the toggles without being saved back; out-of-range ones fall to defaults or clamp. */
    @Test
    public void storedValuesMapToControlsAndClamp() {
        // Theme 2 and accent 3 are ordinary values. 250 ms and random mode 7 match no button, and
        // 120 is above the slider's top.
        prefs.edit().putInt("ui_theme_mode", 2).putInt("ui_accent_index", 3).putInt("ui_interval_ms", 250)
                .putInt("ui_random_mode", 7).putInt("ui_scale_percent", 120).commit();
        AnalyticsHelper.init(app);
        ActivityController<MainActivity> c = openSettings();
        MainActivity a = c.get();
        // Theme 2 checks the button the theme test pairs with dark, and accent 3 shows the check
        // mark the accent test pairs with index 3.
        assertEquals(0x7F090085, checked(a, 0x7F09010C));
        assertEquals(View.VISIBLE, a.findViewById(0x7F090099).getVisibility());
        // 250 matches no interval button, so another button is checked in its place, and mode 7
        // likewise falls to a fixed toggle.
        assertEquals(0x7F090083, checked(a, 0x7F09010B));
        assertEquals(0x7F090067, checked(a, 0x7F090109));
        // The slider clamps 120 to 100, while the label still shows 120.
        assertEquals(100f, ((Slider) a.findViewById(0x7F0901F7)).getValue(), 0f);
        assertEquals(a.formatPercent(120), ((TextView) a.findViewById(0x7F09025A)).getText().toString());
        // None of this mapping writes back: the stored odd values are unchanged.
        assertEquals(250, prefs.getInt("ui_interval_ms", -1));
        assertEquals(7, prefs.getInt("ui_random_mode", -1));
        assertEquals(120, prefs.getInt("ui_scale_percent", -1));

        // The bounds belong to the outer buttons; mode 2 has its own.
        AnalyticsHelper.intervalMs = app.getResources().getInteger(0x7F0A0045);
        AnalyticsHelper.barSizeLevel = 2;
        // Pause and resume make the screen re-read AnalyticsHelper's static fields, which are set
        // here directly without touching the file.
        c.pause().resume();
        assertEquals(0x7F090082, checked(a, 0x7F09010B));
        assertEquals(0x7F090066, checked(a, 0x7F090109));
        AnalyticsHelper.intervalMs = app.getResources().getInteger(0x7F0A0047);
        c.pause().resume();
        assertEquals(0x7F090084, checked(a, 0x7F09010B));

        // A negative accent index is stored as 0 and shows index 0's check mark; a negative theme
        // mode likewise stores 0 and checks the system button.
        a.setAccentIndex(-2);
        assertEquals(0, prefs.getInt("ui_accent_index", -1));
        assertEquals(View.VISIBLE, a.findViewById(0x7F090098).getVisibility());
        a.setThemeMode(-3);
        assertEquals(0, prefs.getInt("ui_theme_mode", -1));
        assertEquals(0x7F090087, checked(a, 0x7F09010C));
    }

    @Test
    public void tutorialLinkOpensOrToastsAndVersionLine() {
        MainActivity a = openSettings().get();
        // The version line is a resource string formatted with 1.0.0.
        assertEquals(a.getString(0x7F110131, "1.0.0"), ((TextView) a.findViewById(0x7F090266)).getText().toString());
        click(a, 0x7F09008E);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(a.getString(0x7F11010F), opened.getDataString());
        // No toast appears while an activity takes the link.
        assertNull(ShadowToast.getLatestToast());
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves, so the second click passes only if the activity handles that
        // by showing the toast.
        shadowOf(app).checkActivities(true);
        click(a, 0x7F09008E);
        assertEquals(a.getString(0x7F11010C), ShadowToast.getTextOfLatestToast());
    }
}
