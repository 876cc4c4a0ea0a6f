package app.overlay;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import app.locale.AppLocaleHelper;
import app.util.AppUtils;

public final class OverlayAction implements w1.a_2 {
    public final int action;
    public final AutoClickOverlay owner;

    public OverlayAction(AutoClickOverlay owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final Object a() {
        // The same result object is returned for every action.
        l1.f_2 result = l1.f_2.a;
        AutoClickOverlay overlay = owner;
        switch (action) {
            case 0:
                overlay.closeButton.performClick();
                return result;
            case 1: {
                OverlayPointPager controller = overlay.controller;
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
                // The page picker opens only with more than one page and when no earlier picker is
                // showing.
                if (controller.pageCount() > 1) {
                    Dialog dialog = overlay.warningDialog;
                    if (dialog == null || !dialog.isShowing()) {
                        Context localizedContext = AppLocaleHelper.createLocalizedContext(
                            overlay.service);
                        int pageCount = controller.pageCount();
                        String[] displayNames = new String[pageCount];
                        // Entries are 1-based: index 0 is formatted with 1.
                        for (int index = 0; index < pageCount; index++) {
                            Object[] formatArgs =
                                    new Object[]{Integer.valueOf(index + 1)};
                            displayNames[index] =
                                    localizedContext.getString(2131820805, formatArgs);
                        }
                        D0.b_2 builder = new D0.b_2(localizedContext);
                        builder.e(2131820846);
                        // A choice goes to DialogChoiceListener kind 0, which calls goToPage with
                        // chosenIndex + 1.
                        DialogChoiceListener listener =
                                new DialogChoiceListener(0, overlay);
                        f.b_2 params = (f.b_2) builder.b;
                        params.l = displayNames;
                        params.n = listener;
                        builder.c(2131820574, null);
                        f.f_2 created = builder.a();
                        Window window = created.getWindow();
                        // The window type must be set before show() for it to apply.
                        if (window != null) {
                            window.setType(2032);
                        }
                        Object shown;
                        try {
                            created.show();
                            // shown stays as the plain result on success. On failure it takes
                            // toFailure's return, which the instanceof test below checks.
                            shown = result;
                        } catch (Throwable throwable) {
                            shown = AppUtils.toFailure(throwable);
                        }
                        // Only keep the dialog if it could be shown
                        overlay.warningDialog = shown instanceof l1.b_2 ? null : created;
                    }
                }
                return result;
            }
        }
    }
}
