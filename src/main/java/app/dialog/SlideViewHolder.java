package app.dialog;

import com.google.android.material.card.MaterialCardView;

import binding.DialogViewHolder;
import recycler.RecyclerHolder;

/**
 * Keeps the binding so the adapter can reach the card (primary view) and image (secondary view)
 * when binding.
 */
public final class SlideViewHolder extends RecyclerHolder {
    public final DialogViewHolder binding;

    public SlideViewHolder(DialogViewHolder holder) {
        super((MaterialCardView) holder.primaryView);
        binding = holder;
    }
}
