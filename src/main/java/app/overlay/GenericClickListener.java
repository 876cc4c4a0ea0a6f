package app.overlay;

import android.view.View;

import android.widget.PopupWindow;

import app.dialog.SlideAdapter;
import kotlin.jvm.functions.Function0;
import app.autoclicker.remote.SlideItem;

/**
 * One class shared by two click handlers. Mode 0 calls dismiss() on target, then the optional callback.
 * Any other mode passes argument to the adapter's clickHandler. A wrong target or argument type
 * fails with ClassCastException on click.
 */
public final class GenericClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final Object argument;

    public GenericClickListener(Object target, int mode, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                PopupWindow popup = (PopupWindow) this.target;
                Function0 callback = (Function0) this.argument;
                popup.dismiss();
                if (callback != null) {
                    callback.invoke();
                    return;
                }
                return;
            default:
                SlideAdapter slideAdapter = (SlideAdapter) this.target;
                SlideItem slideItem = (SlideItem) this.argument;
                slideAdapter.clickHandler.accept(slideItem);
                return;
        }
    }
}
