package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.decor.P_2;
import app.recycler.decor.p0_2;

import app.autoclicker.remote.ScriptSummary;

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

    /**
     * Action 0 handles a card tap and passes the script id. Any other action handles the action
     * button and passes the view and summary.
     */
    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                p0_2 scriptViewHolder = this.holder;
                int position;
                RecyclerView recyclerView;
                P_2 bindingAdapter;
                // Position of this holder within its own adapter, or -1 when it is not bound
                if (scriptViewHolder.s == null || (recyclerView = scriptViewHolder.r) == null || (bindingAdapter = recyclerView.getAdapter()) == null
                        || (position = scriptViewHolder.r.J(scriptViewHolder)) == -1 || scriptViewHolder.s != bindingAdapter) {
                    position = -1;
                }
                if (position != -1) {
                    // The position is resolved at click time, so a moved item still maps to its
                    // current entry.
                    this.adapter.onItemClick.h(((ScriptSummary) this.adapter.d.f.get(position)).script.getId());
                    return;
                }
                return;
            }
            default: {
                p0_2 scriptViewHolder2 = this.holder;
                int position2;
                RecyclerView recyclerView2;
                P_2 bindingAdapter2;
                if (scriptViewHolder2.s == null || (recyclerView2 = scriptViewHolder2.r) == null || (bindingAdapter2 = recyclerView2.getAdapter()) == null
                        || (position2 = scriptViewHolder2.r.J(scriptViewHolder2)) == -1 || scriptViewHolder2.s != bindingAdapter2) {
                    position2 = -1;
                }
                if (position2 != -1) {
                    ScriptActionHandler actionHandler = this.adapter.actionHandler;
                    // A null view throws here, before the handler is called.
                    view.getClass();
                    actionHandler.onItemAction(view, this.adapter.d.f.get(position2));
                    return;
                }
                return;
            }
        }
    }
}
