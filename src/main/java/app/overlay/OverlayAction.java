/*
 * Performs one overlay control action chosen by action: 0 toggles collapse, 1 and 2 step the point
 * pager back or forward, and any other value opens a page picker dialog. It implements both
 * Function0 and Runnable so the same object can be handed to callers expecting either; run only
 * calls invoke, which always returns Unit.
 */
package app.overlay;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pellelio.autoclicker.R;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.locale.AppLocaleHelper;
import app.util.AppUtils;

public final class OverlayAction implements Function0, Runnable {
    public final int action;
    public final AutoClickOverlay owner;

    public OverlayAction(AutoClickOverlay owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    /** The same action, in the form SideView's buttons run it. */
    @Override
    public final void run() {
        invoke();
    }

    @Override
    public final Object invoke() {
        Unit result = Unit.INSTANCE;
        AutoClickOverlay overlay = owner;
        switch (action) {
            case 0:
                overlay.toggleCollapsed();
                return result;
            case 1: {
                OverlayPointPager controller = overlay.controller;
                // Passes currentPage - 1 as is, so keeping the page in range is left to goToPage.
                controller.goToPage(controller.currentPage - 1);
                return result;
            }
            case 2: {
                OverlayPointPager controller = overlay.controller;
                controller.goToPage(controller.currentPage + 1);
                return result;
            }
            default: {
                OverlayPointPager controller = overlay.controller;
                // With one page or none there is nothing to pick, so no dialog opens.
                if (controller.pageCount() > 1) {
                    Dialog dialog = overlay.pagePickerDialog;
                    // Skips creating a second picker while one is already on screen.
                    if (dialog == null || !dialog.isShowing()) {
                        Context localizedContext = AppLocaleHelper.createLocalizedContext(
                            overlay.service);
                        int pageCount = controller.pageCount();
                        // One label per page from the page_item string: three pages give labels
                        // formatted with 1, 2 and 3.
                        String[] displayNames = new String[pageCount];
                        for (int index = 0; index < pageCount; index++) {
                            Object[] formatArgs =
                                    new Object[]{Integer.valueOf(index + 1)};
                            displayNames[index] =
                                    localizedContext.getString(R.string.page_item, formatArgs);
                        }
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(localizedContext);
                        builder.setTitle(R.string.page_picker_title);
                        // Kind 0 sends the tapped item index to the pager as index + 1.
                        DialogChoiceListener listener =
                                new DialogChoiceListener(0, overlay);
                        builder.setItems(displayNames, listener);
                        builder.setNegativeButton(R.string.cancel, null);
                        AlertDialog created = builder.create();
                        Window window = created.getWindow();
                        if (window != null) {
                            // The overlay window type lets the dialog show from the accessibility
                            // service, which has no activity window.
                            window.setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
                        }
                        Object shown;
                        // A failed show is turned into a failure value instead of propagating.
                        try {
                            created.show();
                            shown = result;
                        } catch (Throwable throwable) {
                            shown = AppUtils.toFailure(throwable);
                        }
                        // Only keep the dialog if it could be shown
                        overlay.pagePickerDialog = shown instanceof Result.Failure ? null : created;
                    }
                }
                return result;
            }
        }
    }
}
