/*
 * Checks that app start re-applies the saved theme choice and that two screens pick up the saved
 * accent. The test writes the settings first, calls the application's onCreate again so it reads
 * them, then builds each screen and reads its resolved primary colour and night flag.
 */
package app.locale;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import androidx.appcompat.app.AppCompatDelegate;
import com.pellelio.autoclicker.AutoClickerApplication;
import com.pellelio.autoclicker.ui.activities.GuideActivity;
import com.pellelio.autoclicker.ui.activities.MultiSettingsActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App start re-applies the saved light/dark choice, and the Guide and multi settings screens take the accent. */
@RunWith(RobolectricTestRunner.class)
public class AppLocaleStartTest {

    @After
    public void resetNightMode() {
        // The default night mode is static for the whole process, so leaving it at MODE_NIGHT_YES
        // would carry into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void startAppliesSavedThemeAndAccent() {
        AutoClickerApplication app = (AutoClickerApplication) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are in place before onCreate reads them.
        app.getSharedPreferences("pellelio_autoclicker_settings", 0).edit()
                .putInt("ui_theme_mode", 2).putInt("ui_accent_index", 2).commit();
        // The application was already created before these values existed, so onCreate is called
        // again to make it read them.
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        for (Class<? extends Activity> screen : java.util.Arrays.asList(GuideActivity.class, MultiSettingsActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            TypedValue primary = new TypedValue();
            activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
            // Accent index 2 must resolve to this colour on each screen; the screen's simple name
            // is the failure message.
            assertEquals(screen.getSimpleName(), Color.parseColor("#7C3AED"), primary.data);
            // 0x30 masks the night bits of uiMode and 0x20 is the night-yes value, so each screen
            // must render dark.
            assertEquals(0x20, activity.getResources().getConfiguration().uiMode & 0x30);
        }
    }
}
