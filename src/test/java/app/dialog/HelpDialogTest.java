/*
 * Checks the accessibility disclosure dialog opened from the launcher activity. setUp marks the
 * home menu as already introduced and holds analytics events so each test can drain them and
 * compare them as lists. showFromHome builds the activity with the service reported on or off,
 * clicks the view that opens the dialog, confirms that both the "accessibility_setup" fragment and
 * the dialog are showing, and returns the dialog. Each test then presses one button and checks the
 * saved flags, the logged events and any activity that was started.
 */
package app.dialog;

import static com.pellelio.autoclicker.ui.activities.OnboardingTest.drainEvents;
import static com.pellelio.autoclicker.ui.activities.OnboardingTest.holdEvents;
import static com.pellelio.autoclicker.ui.activities.OnboardingTest.setServiceEnabled;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;
import com.pellelio.autoclicker.ui.activities.MainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import java.util.List;
import app.settings.AnalyticsHelper;

/** The accessibility disclosure dialog as home's start button shows it once the menu was introduced. */
@RunWith(RobolectricTestRunner.class)
public class HelpDialogTest {
    /**
     * The settings preferences, where the dialog writes its acceptance flags.
     */
    private SharedPreferences sp;
    private MainActivity main;

    @Before
    public void setUp() throws InterruptedException {
        sp = AnalyticsHelper.sp;
        // Written before any activity is built, so home starts in the introduced-menu state the
        // class comment describes.
        sp.edit().putBoolean("home_menu_introduced", true).commit();
        // Once events are held, drainEvents returns those logged since the previous drain, which
        // is why every test can compare an exact list.
        holdEvents();
        AutoClickAccessibilityService.activeRunId = 0; // no run left over from another test
    }

    private AlertDialog showFromHome(boolean serviceOn) {
        setServiceEnabled(serviceOn);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Clears the events logged during activity start-up, so the next drain holds only what the
        // dialog logs.
        drainEvents();
        main.findViewById(0x7F090071).performClick();
        // Idling runs the queued fragment transaction so that the dialog is actually shown before
        // it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("accessibility_setup"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(List.of("accessibility_setup/shown"), drainEvents());
        return dialog;
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles after the click so the button's handler and any fragment result it posts are
        // delivered before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void acceptWithServiceOnWritesFlagsAndSetsResult() {
        AlertDialog dialog = showFromHome(true);
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(0x7F11005E), ok.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(0x7F09020F).getVisibility());
        // Drops activities started so far, so the later null check sees only what the positive
        // button starts.
        shadowOf(main).clearNextStartedActivities();

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(sp.getBoolean("accessibility_disclosure_accepted", false));
        assertTrue(sp.getBoolean("accessibility_reporting_accepted", false));
        assertEquals(List.of("accessibility_setup/accepted"), drainEvents());
        // The fragment result reaches home, which hides its permission card.
        assertEquals(View.GONE, main.findViewById(0x7F09020F).getVisibility());
        assertNull("settings not opened while the service is on", shadowOf(main).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void acceptWithServiceOffOpensSettings() {
        AlertDialog dialog = showFromHome(false);
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // With the service off, the message gains one more paragraph after a blank line and the
        // positive button carries a different label than it does when the service is on.
        assertTrue(message.endsWith("\n\n" + main.getString(0x7F11007C)));
        assertEquals(main.getString(0x7F11005C), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        shadowOf(main).clearNextStartedActivities();

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(sp.getBoolean("accessibility_disclosure_accepted", false));
        // Accepting while the service is off opens the system accessibility settings and logs two
        // events, in order: accepted, then settings_opened.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(List.of("accessibility_setup/accepted", "accessibility_setup/settings_opened"), drainEvents());
    }

    @Test
    public void declineClosesWithoutAccepting() {
        AlertDialog dialog = showFromHome(false);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Declining writes no flag at all, not even false.
        assertFalse(sp.contains("accessibility_disclosure_accepted"));
        assertEquals(List.of("accessibility_setup/skipped"), drainEvents());
    }
}
