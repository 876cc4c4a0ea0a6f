package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Job 1: cmd_start_multi opens the multi bar, empty or with a saved script's targets. */
public class MultiStartTest extends MultiHarness {

    @Test
    public void withoutScriptIdShowsEmptyBar() throws Exception {
        AutoClickOverlay overlay = start(null);
        assertNotNull(overlay);
        assertEquals(2, AutoClickAccessibilityService.activeRunId);
        assertTrue(overlay.controller.points.isEmpty());
        assertTrue(overlay.controller.pageItems.isEmpty());
        assertTrue(windows().contains(overlay));
        assertEquals(android.view.View.GONE, overlay.sideView.getVisibility());
    }

    @Test
    public void savedScriptTargetsShownPageByPage() throws Exception {
        List<com.pellelio.autoclicker.data.TargetPoint> targets = new ArrayList<>();
        for (int i = 0; i < 12; i++) targets.add(tap(100 + 20 * i, 300, 200, 0, 100));
        targets.set(11, swipe(200, 400, 200, 900, 100, 1, 700));
        ClickScript saved = save(new ClickScript(0, "Twelve", 0, 300, 10, false), targets);
        AutoClickOverlay overlay = start(saved.getId());
        assertNotNull(overlay);
        assertEquals("Twelve", overlay.getScript().getName());
        assertEquals(targets, overlay.controller.points);
        assertEquals(2, overlay.controller.pageCount());
        assertEquals(targets.subList(0, 10), shown(overlay));
        assertEquals(android.view.View.VISIBLE, overlay.sideView.getVisibility());
        assertEquals("1/2", overlay.sideView.counterText.getText().toString());
        overlay.sideView.findViewById(R.id.exitButton).performClick();
        assertEquals(targets.subList(10, 12), shown(overlay));
        assertEquals("2/2", overlay.sideView.counterText.getText().toString());
    }
}
