/*
 * Drives the multi-target start command through the harness's start helper and checks three
 * outcomes. With no script id the bar opens empty under an unsaved default script. With a saved
 * script its targets are loaded and shown ten to a page. With an unknown id nothing opens and a
 * load failure event is queued. Each test reads the static run id, the overlay's controller state
 * and the next queued analytics event.
 */
package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.data.TargetPoint;
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Job 1: cmd_start_multi opens the multi bar, empty or with a saved script's targets; a missing script is reported. */
public class MultiStartTest extends MultiHarness {

    @Test
    public void withoutScriptIdShowsEmptyBar() throws Exception {
        AutoClickOverlay overlay = start(null);
        assertNotNull(overlay);
        // Run id 2 marks a multi-mode session; the single-mode tests expect 1 and a closed session
        // 0.
        assertEquals(2, AutoClickAccessibilityService.activeRunId);
        assertTrue(overlay.controller.getPoints().isEmpty());
        // An unsaved script under the default name, which the settings dialog saves.
        assertEquals(new ClickScript(0, "Script 1", 0, 300, 10, false), overlay.getScript());
        assertTrue(overlay.controller.pageItems.isEmpty());
        assertTrue(overlay.isAttachedToWindow());
        // With no targets there is nothing to page through, so the side view stays gone.
        assertEquals(View.GONE, overlay.sideView.getVisibility());
        assertEquals("overlay_open{mode=multi, result=shown}", nextEvent());
    }

    @Test
    public void savedScriptTargetsShownPageByPage() throws Exception {
        List<TargetPoint> targets = new ArrayList<>();
        // Eleven taps plus one swipe make twelve targets, so ten to a page gives two pages, with
        // targets 10 and 11 on the second.
        for (int i = 0; i < 11; i++) targets.add(tap(40 + 20 * i, 300, 200, 0, 100));
        targets.add(swipe(200, 100, 200, 400, 1, 1, 700));
        ClickScript saved = save(new ClickScript(0, "Twelve", 0, 300, 10, false), targets);
        AutoClickOverlay overlay = start(saved.getId());
        assertEquals(saved, overlay.getScript());
        assertEquals(targets, overlay.controller.getPoints());
        assertEquals(targets.subList(0, 10), shown(overlay));
        assertEquals(View.VISIBLE, overlay.sideView.getVisibility());
        assertEquals("1/2", overlay.sideView.getCounterText().getText().toString());
        // The side view's button with the exitButton id turns the page here, as the 2/2 counter
        // after it shows.
        assertTrue(overlay.sideView.findViewById(com.pellelio.autoclicker.R.id.exitButton).performClick());
        assertEquals(targets.subList(10, 12), shown(overlay));
        // Index 11 is the swipe, which is drawn by a DualTargetOverlay rather than a one-point
        // overlay.
        assertTrue(overlay.controller.pageItems.get(11) instanceof DualTargetOverlay);
        assertEquals("2/2", overlay.sideView.getCounterText().getText().toString());
    }

    @Test
    public void missingScriptReportedAsLoadFailure() throws Exception {
        // The store holds one other script, so id 42 matches nothing in it.
        save(new ClickScript(0, "Other", 0, 300, 10, false), new ArrayList<>());
        assertNull(start(42));
        // A failed start leaves the run id at 0.
        assertEquals(0, AutoClickAccessibilityService.activeRunId);
        assertEquals("overlay_open{mode=multi, result=script_load_failed}", nextEvent());
        // The failure is queued once, with nothing after it.
        assertNull(nextEvent());
    }
}
