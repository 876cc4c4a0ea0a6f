/*
 * Drives the multi-mode overlay the way a user would, through bar buttons, the side view, marker
 * taps and dialog buttons. The first test adds targets until they spill onto a second page, moves
 * between pages, and removes the last target. The second opens a single target's settings dialog
 * and checks how typed values are clamped and when a warning dialog follows. Both read state back
 * through the controller's points, its current page and the per-page target map.
 */
package app.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.data.TargetPoint;
import com.pellelio.autoclicker.ui.views.TimeUnitDropdown;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** Jobs 2 and 4: add tap and swipe targets, remove the last, page through; a target's own settings dialog. */
public class MultiEditTest extends MultiHarness {

    @Test
    public void addRemoveAndPageThroughTargets() throws Exception {
        // With a null id no saved script is loaded, so the overlay starts with no targets.
        AutoClickOverlay overlay = start(null);
        // As the assertion below shows, this first click adds a tap target and the next click adds
        // a swipe target.
        click(overlay, R.id.action_prev);
        click(overlay, R.id.action_next);
        // Defaults: a tap at the screen centre (320x470) with the multi-mode press duration, a vertical swipe of 500 ms.
        assertEquals(Arrays.asList(tap(160, 235, 300, 0, 100), swipe(160, 156, 160, 313, 300, 0, 500)), shown(overlay));
        // Nine more taps make 11 targets. Ten fit on a page, so the 11th opens page 2, which is
        // now shown with one target and the counter "2/2".
        for (int i = 0; i < 9; i++) click(overlay, R.id.action_prev);
        assertEquals(11, overlay.controller.getPoints().size());
        assertEquals(1, shown(overlay).size());
        assertEquals("2/2", overlay.sideView.getCounterText().getText().toString());

        // The start button goes back to page 1, which holds the first ten targets; currentPage
        // counts from 1.
        overlay.sideView.findViewById(R.id.startButton).performClick();
        assertEquals(10, shown(overlay).size());
        assertEquals(1, overlay.controller.currentPage);
        // Tapping the counter opens a page picker with one entry per page. Choosing position 1
        // shows page 2.
        overlay.sideView.getCounterText().performClick();
        AlertDialog picker = latestDialog();
        assertEquals(2, picker.getListView().getAdapter().getCount());
        picker.getListView().performItemClick(null, 1, 1);
        idleFor(0);
        assertEquals(2, overlay.controller.currentPage);

        // pageItems is keyed by target index, so key 10 is the 11th target, the only one on page
        // 2.
        View lastMarker = ((SingleTargetOverlay) overlay.controller.pageItems.get(10)).getMarker();
        assertTrue(lastMarker.isAttachedToWindow());
        // Removing the last target detaches its marker and leaves page 2 empty. The view falls
        // back to page 1, and with a single page left the side view is hidden.
        click(overlay, R.id.action_swap);
        assertFalse(lastMarker.isAttachedToWindow());
        assertEquals(10, overlay.controller.getPoints().size());
        assertEquals(1, overlay.controller.currentPage);
        assertEquals(10, shown(overlay).size());
        assertEquals(View.GONE, overlay.sideView.getVisibility());
    }

    @Test
    public void targetSettingsDialogAppliesClampedValues() throws Exception {
        List<TargetPoint> targets = Arrays.asList(tap(100, 100, 300, 0, 150), swipe(100, 50, 100, 400, 2, 1, 700));
        // An id of 0 saves a new script; the returned copy carries the id it was given.
        AutoClickOverlay overlay = start(save(new ClickScript(0, "Edit", 0, 300, 10, false), targets).getId());
        SingleTargetOverlay tapTarget = (SingleTargetOverlay) overlay.controller.pageItems.get(0);
        tapOn(tapTarget.getMarker());
        AlertDialog dialog = latestDialog();
        // For a tap, the dialog shows the press-duration row and fills it with the target's own
        // value.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.duration_row).getVisibility());
        assertEquals("150", ((EditText) dialog.findViewById(R.id.press_duration_input)).getText().toString());
        ((EditText) dialog.findViewById(R.id.interval_input)).setText("20");
        ((EditText) dialog.findViewById(R.id.press_duration_input)).setText("5");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // 20 ms is under 40 ms: the short-interval warning shows; the press duration is raised to 100.
        assertNotSame(dialog, latestDialog());
        // The warning is kept as the target's secondaryDialog, and the edited values were applied
        // before it showed.
        assertSame(tapTarget.secondaryDialog, latestDialog());
        assertEquals(tap(100, 100, 20, 0, 100), tapTarget.getToPoint());

        tapOn(tapTarget.getMarker());
        dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.interval_input)).setText("0");
        ((TimeUnitDropdown) dialog.findViewById(R.id.interval_unit_dropdown)).setSelectedUnit(2);
        ((EditText) dialog.findViewById(R.id.press_duration_input)).setText("999999");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertSame(dialog, latestDialog());
        assertEquals(tap(100, 100, 1, 2, 60000), tapTarget.getToPoint());

        DualTargetOverlay swipeTarget = (DualTargetOverlay) overlay.controller.pageItems.get(1);
        // A swipe's end marker opens the same dialog with the duration row hidden. The typed 5 is
        // ignored and the swipe keeps its 700, while interval 3 is applied in its existing unit.
        tapOn(swipeTarget.getEndMarker());
        dialog = latestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.duration_row).getVisibility());
        ((EditText) dialog.findViewById(R.id.interval_input)).setText("3");
        ((EditText) dialog.findViewById(R.id.press_duration_input)).setText("5");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(swipe(100, 50, 100, 400, 3, 1, 700), swipeTarget.getToPoint());
        // Edits live in the targets until syncPoints gathers them, so the controller's list is
        // compared only after this call.
        overlay.controller.syncPoints();
        assertEquals(Arrays.asList(tap(100, 100, 1, 2, 60000), swipe(100, 50, 100, 400, 3, 1, 700)), overlay.controller.getPoints());
    }
}
