package app.ui;

import android.view.KeyEvent;

import views.KeyListener;

/**
 * Forwards every key event to the dialog and returns whether it handled it.
 */
public final class KeyEventHandler implements KeyListener {
    public final BaseDialog dialog;

    public KeyEventHandler(BaseDialog baseDialog) {
        this.dialog = baseDialog;
    }

    @Override
    public final boolean onKey(KeyEvent keyEvent) {
        return this.dialog.handleKey(keyEvent);
    }
}
