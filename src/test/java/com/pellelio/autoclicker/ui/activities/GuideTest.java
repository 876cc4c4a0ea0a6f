/*
 * Drives GuideActivity under Robolectric in its two launch forms. With the boolean operation-guide
 * extra, it shows the card list under a titled toolbar. Without it, it shows mode buttons that
 * pass through the same accessibility gate as the home screen. start builds the intent and runs
 * the activity through setup so views exist before any assertion, and text reads one TextView
 * inside one inflated card. clickNavigation is public and static so other activity tests can tap a
 * toolbar arrow the same way.
 */
package com.pellelio.autoclicker.ui.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.appbar.MaterialToolbar;
import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import app.settings.AnalyticsHelper;

/** The guide as the home overflow menu opens it (plain, or with the OPERATION_GUIDE extra). */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    /**
     * Shared with shadowOf(app) below, which queues every started service so a test can pop and
     * inspect them in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private GuideActivity start(boolean operationGuide) {
        Intent intent = new Intent(app, GuideActivity.class);
        // The extra is added only for the operation form, so the plain form is an intent with no
        // extras at all.
        if (operationGuide) {
            intent.putExtra("com.pellelio.autoclicker.OPERATION_GUIDE", true);
        }
        // setup() drives the activity through create, start and resume and makes it visible, so
        // layouts and click listeners are in place when get() returns.
        return Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void operationGuideShowsAllCards() {
        GuideActivity a = start(true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.operation_guide_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.operation_actions).getVisibility());
        MaterialToolbar toolbar = a.findViewById(R.id.toolbar);
        assertEquals(a.getString(R.string.control_operation_instructions), toolbar.getTitle().toString());
        LinearLayout cards = a.findViewById(R.id.main_actions);
        // Eleven cards are expected; the checks below touch only the first (index 0) and the last
        // (index 10), so reordering the middle cards would not fail this test.
        assertEquals(11, cards.getChildCount());
        View first = cards.getChildAt(0);
        assertEquals(a.getString(R.string.start_single), text(first, R.id.guide_title));
        // getCreatedFromResId reports which drawable resource the shadowed Drawable was inflated
        // from, which proves the icon's source rather than its pixels.
        assertEquals(R.drawable.ic_navigation, shadowOf(((ImageView) first.findViewById(R.id.guide_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(a.getString(R.string.mark_touch_point), text(cards.getChildAt(10), R.id.guide_title));

        // The toolbar arrow closes the guide.
        clickNavigation(toolbar);
        assertTrue(a.isFinishing());
    }

    /** Taps a toolbar's back arrow. */
    public static void clickNavigation(androidx.appcompat.widget.Toolbar toolbar) {
        // Clicks every ImageButton child of the toolbar, and the toolbar's navigation arrow is
        // one; if nothing matches, nothing is clicked and the caller's assertion fails instead.
        for (int i = 0; i < toolbar.getChildCount(); i++) if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
    }

    @Test
    public void modeButtonsPassHomeGate() {
        GuideActivity a = start(false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.operation_actions).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.operation_guide_layout).getVisibility());

        // Nothing accepted and the menu not yet introduced: onboarding opens, nothing starts.
        a.findViewById(R.id.single).performClick();
        // getNextStartedActivity removes the intent it returns, so each later call sees only
        // activities started after this one.
        assertEquals(OnboardingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(a.isFinishing());

        // Once the menu was introduced, the disclosure dialog shows instead.
        AnalyticsHelper.sp.edit().putBoolean("home_menu_introduced", true).commit();
        a.findViewById(R.id.multi).performClick();
        // The disclosure is a DialogFragment whose transaction runs on the main looper, so it is
        // only findable by tag after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("accessibility_setup"));
        assertNull(shadowOf(app).getNextStartedService());

        // Accepted with the service on: the run starts and the guide closes.
        AnalyticsHelper.sp.edit().putBoolean("accessibility_disclosure_accepted", true).commit();
        OnboardingTest.setServiceEnabled(true);
        a.findViewById(R.id.single).performClick();
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(AutoClickAccessibilityService.class.getName(), command.getComponent().getClassName());
        assertEquals("cmd_start_single", command.getAction());
        // A successful start finishes the guide, but the finishing activity still dispatches
        // clicks; the next tap only confirms that multi maps to its own command.
        assertTrue(a.isFinishing());
        a.findViewById(R.id.multi).performClick();
        assertEquals("cmd_start_multi", shadowOf(app).getNextStartedService().getAction());
    }
}
