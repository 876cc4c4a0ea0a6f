package app.ui;

import android.content.Context;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.ViewPropertyAnimatorCompatSet;
import androidx.appcompat.widget.ActionBarContainer;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionBarOverlayLayout;

/**
 * The window action bar state that ActionModeWrapper and ContainerAnimationListener work on: the current action
 * mode, the mode whose destruction waits for the hide animation, the context bar and its
 * containers. The library's WindowDecorActionBar keeps these package-private, so the copies name
 * them here; switching between the action bar and the context bar is left to the subclass.
 */
public abstract class WindowDelegate {
    public ActionModeWrapper actionMode;
    public boolean deferDestroyActionMode;
    public ActionMode deferredMode;
    public ActionMode.Callback deferredCallback;
    public Context context;
    public ActionBarOverlayLayout overlayLayout;
    public ActionBarContainer container;
    public ActionBarContextView contextView;
    public View contentView;
    public boolean contentAnimationsEnabled;
    public boolean hideOnContentScroll;
    public ViewPropertyAnimatorCompatSet currentAnimation;

    /** Shows the context bar when toActionMode is true, the action bar otherwise. */
    public abstract void animateToMode(boolean toActionMode);
}
