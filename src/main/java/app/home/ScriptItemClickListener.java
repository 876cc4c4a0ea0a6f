/*
 * Click listener for a script card in ScriptAdapter: action 0 passes the tapped script's id to the
 * adapter's onItemClick, and any other action hands the clicked view and its list item to the
 * adapter's actionHandler.
 */
package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Handles taps on a script card and on its action button. */
public final class ScriptItemClickListener implements View.OnClickListener {

    public final int action;
    public final ScriptViewHolder holder;
    public final ScriptAdapter adapter;

    public ScriptItemClickListener(ScriptViewHolder holder, ScriptAdapter adapter, int action) {
        this.action = action;
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                // Position of this holder within its own adapter, or -1 when it is not bound
                int position = this.holder.getBindingAdapterPosition();
                // A tap while the holder has no adapter position does nothing.
                if (position != RecyclerView.NO_POSITION) {
                    this.adapter.onItemClick.invoke(this.adapter.getCurrentList().get(position).script.getId());
                    return;
                }
                return;
            }
            default: {
                int position = this.holder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    ScriptActionHandler actionHandler = this.adapter.actionHandler;
                    // Throws NullPointerException for a null view before the handler is called.
                    view.getClass();
                    // The current list is read at click time, so the item matches the holder's
                    // present position.
                    actionHandler.onItemAction(view, this.adapter.getCurrentList().get(position));
                    return;
                }
                return;
            }
        }
    }
}
