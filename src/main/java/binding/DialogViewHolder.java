package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for two small layouts: the name dialog (ScrollView root, input layout, hint text,
 * error text) and the banner slide (card root and its image).
 */
public final class DialogViewHolder {
    public final View root;
    /** The name dialog's TextInputLayout, or the slide's card. */
    public final View primaryView;
    /** The name dialog's error text, or the slide's image. */
    public final View secondaryView;
    /** The name dialog's hint text; null for a slide. */
    public final View hintView;
    public final int kind;

    public DialogViewHolder(ScrollView root, TextInputLayout inputLayout, TextView hint, TextView error) {
        this.root = root;
        this.primaryView = inputLayout;
        this.secondaryView = error;
        this.hintView = hint;
        this.kind = 0;
    }

    public DialogViewHolder(MaterialCardView card, int kind, ImageView image) {
        this.root = card;
        this.primaryView = card;
        this.secondaryView = image;
        this.hintView = null;
        this.kind = kind;
    }
}
