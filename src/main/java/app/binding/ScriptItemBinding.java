/*
 * Inflates the item_script layout and checks that its four required children exist, giving
 * ScriptAdapter one holder of typed views per row. The lookups run in a fixed order and stop at
 * the first view that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.pellelio.autoclicker.R;

import app.util.AppUtils;

/** View binding of one saved-script row in the scripts panel. */
public final class ScriptItemBinding {
    public final LinearLayout root;
    public final MaterialCardView card;
    public final TextView nameText;
    public final TextView detailText;
    public final ImageButton actionButton;

    public ScriptItemBinding(LinearLayout root, MaterialCardView card, TextView nameText, TextView detailText,
                             ImageButton actionButton) {
        this.root = root;
        this.card = card;
        this.nameText = nameText;
        this.detailText = detailText;
        this.actionButton = actionButton;
    }

    /** Inflates the row layout; throws naming the first required view the layout lacks. */
    public static ScriptItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // ScriptAdapter passes attachToParent false, so the returned view is the layout's own
        // root, which the return below casts to LinearLayout.
        View view = inflater.inflate(R.layout.item_script, parent, attachToParent);
        // Set before each lookup, so when a lookup fails it still holds the id that was not found.
        int missingId = R.id.script_card;
        MaterialCardView card = (MaterialCardView) AppUtils.findChildViewById(view, missingId);
        if (card != null) {
            missingId = R.id.script_name;
            TextView nameText = (TextView) AppUtils.findChildViewById(view, missingId);
            if (nameText != null) {
                missingId = R.id.script_details;
                TextView detailText = (TextView) AppUtils.findChildViewById(view, missingId);
                if (detailText != null) {
                    missingId = R.id.script_actions;
                    ImageButton actionButton = (ImageButton) AppUtils.findChildViewById(view, missingId);
                    if (actionButton != null) {
                        return new ScriptItemBinding((LinearLayout) view, card, nameText, detailText, actionButton);
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric id into its
        // resource name for the message.
        String name = view.getResources().getResourceName(missingId);
        // For example, when the card and name are found but the details text is not, the message
        // names script_details.
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
