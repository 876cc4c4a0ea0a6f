/*
 * Holds the bound views of one script card; the binding's root becomes this holder's item view.
 */
package app.home;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ScriptItemBinding;

/** ViewHolder for a saved script card. */
public final class ScriptViewHolder extends RecyclerView.ViewHolder {

    public final ScriptItemBinding binding;

    public ScriptViewHolder(ScriptItemBinding viewBinding) {
        super(viewBinding.root);
        this.binding = viewBinding;
    }
}
