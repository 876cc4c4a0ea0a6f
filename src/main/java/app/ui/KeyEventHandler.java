/*
 * Lets KeyEventDispatcher pass a key event to the AppCompatDialog's own dispatchKeyEvent and
 * returns whether the dialog handled it.
 */
package app.ui;

import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.view.KeyEventDispatcher;

public final class KeyEventHandler implements KeyEventDispatcher.Component {
    public final AppCompatDialog dialog;

    public KeyEventHandler(AppCompatDialog baseDialog) {
        this.dialog = baseDialog;
    }

    @Override
    public final boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        return this.dialog.dispatchKeyEvent(keyEvent);
    }
}
