package app.home;

import android.widget.LinearLayout;

import app.recycler.decor.p0_2;

/** ViewHolder for a saved script card. */
public final class ScriptViewHolder extends p0_2 {

    public final J.c binding;

    /**
     * The binding root must be a LinearLayout, and it becomes the holder's item view.
     */
    public ScriptViewHolder(J.c viewBinding) {
        super((LinearLayout) viewBinding.b);
        this.binding = viewBinding;
    }
}
