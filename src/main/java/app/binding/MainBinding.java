/*
 * A generic holder: six untyped references stored once, so each use site decides what the slots
 * hold, and a wrong cast fails only when that slot is read.
 */
package app.binding;

/**
 * View binding with a root and five child slots, used for the main screen layout (root, bottom bar,
 * tab container, home, scripts and settings panels) and for the scripts panel (root, export, import
 * and new-script buttons, empty view, script list). Callers cast each slot to its view or binding
 * type.
 */
public final class MainBinding {
    /**
     * Outermost view; typed Object like the slots, so it too needs a cast.
     */
    public final Object root;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public MainBinding(Object root, Object first, Object second, Object third, Object fourth, Object fifth) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}
