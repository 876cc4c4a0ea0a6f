/*
 * ListAdapter keeps the current list and, on each new list, works out what changed through DIFF
 * before updating rows, so callers hand over whole lists instead of reporting changes. Each holder
 * is built once with two ScriptItemClickListener instances, kind 0 on the card and kind 1 on the
 * action button, whose taps end at onItemClick and actionHandler.
 */
package app.home;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.pellelio.autoclicker.R;
import com.pellelio.autoclicker.ui.activities.MainActivity;

import app.autoclicker.remote.ScriptSummary;
import app.binding.ScriptItemBinding;
import kotlin.jvm.functions.Function1;

/**
 * Rows of the scripts panel. A card tap hands the script id to onItemClick; the action button hands
 * the view and the row's summary to actionHandler. New lists are diffed in the background.
 */
public final class ScriptAdapter extends ListAdapter<ScriptSummary, ScriptViewHolder> {

    /** Rows are the same script when the ids match; they are unchanged when the summaries are equal. */
    private static final DiffUtil.ItemCallback<ScriptSummary> DIFF = new DiffUtil.ItemCallback<ScriptSummary>() {
        @Override
        public boolean areItemsTheSame(ScriptSummary oldItem, ScriptSummary newItem) {
            // A renamed script keeps its id, so it counts as the same row and is rebound in place
            // instead of being removed and reinserted.
            return oldItem.script.getId() == newItem.script.getId();
        }

        @Override
        public boolean areContentsTheSame(ScriptSummary oldItem, ScriptSummary newItem) {
            // Uses ScriptSummary.equals, so a row is rebound only when that reports a difference.
            return oldItem.equals(newItem);
        }
    };

    public final MainActivity activity;
    public final Function1 onItemClick;
    public final ScriptActionHandler actionHandler;

    public ScriptAdapter(MainActivity activity, Function1 onItemClick, ScriptActionHandler actionHandler) {
        super(DIFF);
        this.activity = activity;
        this.onItemClick = onItemClick;
        this.actionHandler = actionHandler;
    }

    @Override
    public ScriptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row itself; inflating attached
        // would return the parent instead of the row.
        ScriptItemBinding binding = ScriptItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ScriptViewHolder holder = new ScriptViewHolder(binding);
        // The listeners look the position up at click time, so they are set once per holder.
        binding.card.setOnClickListener(new ScriptItemClickListener(holder, this, 0));
        binding.actionButton.setOnClickListener(new ScriptItemClickListener(holder, this, 1));
        return holder;
    }

    @Override
    public void onBindViewHolder(ScriptViewHolder holder, int position) {
        ScriptSummary summary = getItem(position);
        ScriptItemBinding binding = holder.binding;
        binding.nameText.setText(summary.script.getName());
        // The count both picks the plural form and fills in the number; in English, 1 picks the
        // "one" form and 5 the "other" form, each showing its number.
        binding.detailText.setText(binding.root.getResources()
                .getQuantityString(R.plurals.script_target_count, summary.targetCount, summary.targetCount));
    }
}
