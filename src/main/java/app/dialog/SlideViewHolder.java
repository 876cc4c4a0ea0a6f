/*
 * Holds the binding of one slide card so that binding code can reach the card and its image. The
 * card is handed to RecyclerView as the item view.
 */
package app.dialog;

import com.google.android.material.card.MaterialCardView;

import binding.DialogViewHolder;
import androidx.recyclerview.widget.RecyclerView;

public final class SlideViewHolder extends RecyclerView.ViewHolder {
    public final DialogViewHolder binding;

    public SlideViewHolder(DialogViewHolder holder) {
        super((MaterialCardView) holder.primaryView);
        binding = holder;
    }
}
