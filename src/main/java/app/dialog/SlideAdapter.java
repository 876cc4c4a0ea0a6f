/*
 * Supplies promotional slides to a RecyclerView, one image card per list item. onCreateViewHolder
 * inflates the card layout and wraps the card and its image in a DialogViewHolder, which
 * SlideViewHolder keeps. onBindViewHolder then fills that binding from the item at the position
 * and attaches click and touch listeners that refer back to this adapter. The list is used as
 * given, so RecyclerView only sees changes to it when the adapter is notified.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.card.MaterialCardView;
import com.pellelio.autoclicker.R;

import java.util.List;

import binding.DialogViewHolder;
import common.SlideTouchListener;
import app.home.BannerSlideCallback;
import app.home.FlowCallback;
import app.autoclicker.remote.SlideItem;
import app.overlay.GenericClickListener;
import androidx.recyclerview.widget.RecyclerView;
import app.util.AppUtils;

public final class SlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<SlideItem> slides;
    public final BannerSlideCallback clickHandler;
    public final FlowCallback flowCallback;

    public SlideAdapter(List<SlideItem> list, BannerSlideCallback bannerCallback, FlowCallback flowCallback) {
        slides = list;
        this.clickHandler = bannerCallback;
        this.flowCallback = flowCallback;
    }

    @Override
    public int getItemCount() {
        return slides.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns SlideViewHolder.
        SlideViewHolder slideHolder = (SlideViewHolder) holder;
        SlideItem item = slides.get(position);
        DialogViewHolder binding = slideHolder.binding;
        ((ImageView) binding.secondaryView).setImageBitmap(item.image);
        View card = (MaterialCardView) binding.primaryView;
        card.setContentDescription(card.getContext().getString(R.string.promo_banner_description));
        // New listeners are made on every bind, so a recycled card refers to the item now at its
        // position and not to the one bound before.
        card.setOnClickListener(new GenericClickListener(this, 1, item));
        card.setOnTouchListener(new SlideTouchListener(1, this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the card the parent's layout
        // params without adding it; RecyclerView adds the view itself.
        View inflated = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_slide, parent, false);
        ImageView image = (ImageView) AppUtils.findChildViewById(inflated, R.id.slide_image);
        // A layout without the slide_image child fails here, with the resource name in the
        // message, instead of later at bind time.
        if (image == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(inflated.getResources().getResourceName(R.id.slide_image)));
        }
        // The layout's root view is the card itself.
        MaterialCardView card = (MaterialCardView) inflated;
        DialogViewHolder binding = new DialogViewHolder(card, 15, image);
        return new SlideViewHolder(binding);
    }
}
