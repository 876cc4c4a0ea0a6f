/*
 * Plain immutable holder: four resource ids fixed at construction, with no check that each refers
 * to a resource of the right kind.
 */
package app.home;

import com.pellelio.autoclicker.R;

/**
 * One card of the operation guide: icon, title, description and the background drawn behind the
 * icon. All four are resource ids.
 */
public final class ControlItem {
    public final int icon;
    public final int title;
    public final int description;
    public final int background;

    public ControlItem(int icon, int title, int description, int background) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.background = background;
    }

    /** Uses the plain rounded background behind the icon. */
    public ControlItem(int icon, int title, int description) {
        // Cards built this way all share one background id; only the four-argument form gives a
        // card its own.
        this(icon, title, description, R.drawable.bg_rounded_16);
    }
}
