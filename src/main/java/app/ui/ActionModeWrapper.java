/*
 * Implements an AppCompat ActionMode whose title, subtitle and custom view live in the
 * WindowDelegate's context bar, while menu events go to a client ActionMode.Callback. The wrapper
 * registers itself as its MenuBuilder's callback, so item selections and menu mode changes pass
 * through it to that client callback. A wrapper acts only while it is windowDelegate.actionMode;
 * finish clears both the callback and that field, so later finish and invalidate calls do nothing
 * and menu clicks return false.
 */
package app.ui;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;

public final class ActionModeWrapper extends ActionMode implements MenuBuilder.Callback {
    /**
     * Held weakly so the mode does not keep a custom view alive; null until setCustomView runs.
     */
    public WeakReference customView;
    public final WindowDelegate windowDelegate;
    public final Context context;
    /**
     * Nulled by finish, which tells onMenuItemSelected and onMenuModeChange that the mode is over.
     */
    public ActionMode.Callback callback;
    public final MenuBuilder menu;

    public ActionModeWrapper(WindowDelegate windowDelegate, Context context, ActionMode.Callback callback) {
        this.windowDelegate = windowDelegate;
        this.context = context;
        this.callback = callback;
        MenuBuilder menu = new MenuBuilder(context);
        // Items with no explicit showAsAction appear in the bar only when there is room.
        menu.setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        this.menu = menu;
        this.menu.setCallback(this);
    }

    @Override
    public final void finish() {
        WindowDelegate windowDelegate = this.windowDelegate;
        // Only the mode installed on the delegate may finish, so a second finish call returns at
        // once.
        if (windowDelegate.actionMode != this) {
            return;
        }
        // When destruction is deferred, the callback runs when the hide animation ends
        // (ContainerAnimationListener type 0), not here.
        if (windowDelegate.deferDestroyActionMode) {
            windowDelegate.deferredMode = this;
            windowDelegate.deferredCallback = this.callback;
        } else {
            this.callback.onDestroyActionMode(this);
        }
        // Dropped so later menu clicks are ignored; when deferred, the delegate still holds the
        // callback until the animation ends.
        this.callback = null;
        windowDelegate.animateToMode(false);
        ActionBarContextView actionBarContextView = windowDelegate.contextView;
        actionBarContextView.closeMode();
        // Reapplies the delegate's hideOnContentScroll value to the overlay layout.
        windowDelegate.overlayLayout.setHideOnContentScrollEnabled(windowDelegate.hideOnContentScroll);
        // Cleared last, after the callback and the bar teardown.
        windowDelegate.actionMode = null;
    }

    @Override
    public final View getCustomView() {
        Reference reference = this.customView;
        if (reference != null) {
            // Null both before any custom view is set and after the view has been garbage
            // collected.
            return (View) reference.get();
        }
        return null;
    }

    @Override
    public final MenuBuilder getMenu() {
        return this.menu;
    }

    @Override
    public final MenuInflater getMenuInflater() {
        // A new inflater on each call, bound to the wrapper's context.
        return new SupportMenuInflater(this.context);
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.windowDelegate.contextView.getSubtitle();
    }

    @Override
    public final CharSequence getTitle() {
        return this.windowDelegate.contextView.getTitle();
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
        ActionMode.Callback callback = this.callback;
        if (callback != null) {
            return callback.onActionItemClicked(this, menuItem);
        }
        return false;
    }

    @Override
    public final void invalidate() {
        // A mode that is no longer current is ignored, so its null callback is never called here.
        if (this.windowDelegate.actionMode != this) {
            return;
        }
        MenuBuilder menu = this.menu;
        // Item change notices are held while the callback prepares the menu; finally restarts them
        // even if the callback throws.
        menu.stopDispatchingItemsChanged();
        try {
            this.callback.onPrepareActionMode(this, menu);
        } finally {
            menu.startDispatchingItemsChanged();
        }
    }

    @Override
    public final boolean isTitleOptional() {
        return this.windowDelegate.contextView.isTitleOptional();
    }

    @Override
    public final void setCustomView(View view) {
        this.windowDelegate.contextView.setCustomView(view);
        this.customView = new WeakReference(view);
    }

    @Override
    public final void setSubtitle(int resId) {
        // Resolves the string through the delegate's context resources, not the wrapper's own
        // context.
        setSubtitle(this.windowDelegate.context.getResources().getString(resId));
    }

    @Override
    public final void setSubtitle(CharSequence charSequence) {
        this.windowDelegate.contextView.setSubtitle(charSequence);
    }

    @Override
    public final void setTitle(int resId) {
        setTitle(this.windowDelegate.context.getResources().getString(resId));
    }

    @Override
    public final void setTitle(CharSequence charSequence) {
        this.windowDelegate.contextView.setTitle(charSequence);
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menu) {
        // After finish no callback remains to prepare the menu, so the overflow is left closed.
        if (this.callback == null) {
            return;
        }
        invalidate();
        // The menu is prepared again first, so the overflow opens with current items.
        this.windowDelegate.contextView.showOverflowMenu();
    }

    @Override
    public final void setTitleOptionalHint(boolean titleOptional) {
        // Stores the hint in the base ActionMode, then passes it on to the context bar.
        super.setTitleOptionalHint(titleOptional);
        this.windowDelegate.contextView.setTitleOptional(titleOptional);
    }
}
