/*
 * Builds the pages of the recover list in code and binds offers to them. Each page is a black
 * FrameLayout stacking a player container, a cover image, an icon at the bottom left and a title
 * beside it. getItem maps a list position to an offer, and with looping on it wraps any position
 * into range. Binding puts the cover back, loads images and routes taps to the page listener.
 */
package com.fennora.sdk.sen.view.savescene;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennora.sdk.offer.OfferItem;
import com.fennora.sdk.utils.DimenUtils;
import com.fennora.sdk.utils.ImageUtils;

import java.util.ArrayList;

/** The pages of the recover list: each offer's cover (until its video renders), icon and title. */
public class SaveSceneAdapter extends RecyclerView.Adapter<SaveSceneAdapter.SaveSceneViewHolder> {
    private final Context context;
    private final ArrayList<OfferItem> items;
    private final int orientation;
    private boolean loopEnabled;
    private SaveSceneBannerView.PageChangeListener itemClickListener;

    public static class SaveSceneViewHolder extends RecyclerView.ViewHolder {
        /** Covers the page until its video renders. */
        public View coverView;
        /** Hosts the player's view. */
        public ViewGroup container;
        public View contentView;
        public ImageView imageView;
        TextView titleView;

        SaveSceneViewHolder(View itemView) {
            super(itemView);
        }
    }

    public SaveSceneAdapter(Context context, ArrayList<OfferItem> items, int orientation) {
        this.context = context;
        // A null list becomes an empty one, so getItem answers null and getItemCount answers 0.
        this.items = items != null ? items : new ArrayList<OfferItem>();
        this.orientation = orientation;
    }

    /** With looping on, any position names the item at that position modulo the list's size. */
    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public void setOnItemClickListener(SaveSceneBannerView.PageChangeListener listener) {
        this.itemClickListener = listener;
    }

    public OfferItem getItem(int position) {
        if (items.isEmpty()) return null;
        // The double modulo also wraps negative positions: with 5 items, -1 gives (-1 % 5) = -1,
        // then (-1 + 5) % 5 = 4, and 7 gives 2.
        if (loopEnabled) position = ((position % items.size()) + items.size()) % items.size();
        // Without looping, a position outside the list gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** The item's stream URL. */
    public String getUrl(int position) {
        OfferItem item = getItem(position);
        // Null when no item exists for the position.
        return item == null ? null : item.getOffer().getIgeOfflineUrl();
    }

    @Override
    public int getItemCount() {
        // This stays the real size even with looping on, so the list holds one page per item and
        // only positions passed in directly are wrapped.
        return items.size();
    }

    @Override
    public SaveSceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Pages are 200dp wide in a horizontal list and 120dp otherwise, and 120dp tall in both.
        int width = orientation == LinearLayoutManager.HORIZONTAL ? DimenUtils.dpToPx(200) : DimenUtils.dpToPx(120);
        FrameLayout content = new FrameLayout(context);
        content.setLayoutParams(new RecyclerView.LayoutParams(width, DimenUtils.dpToPx(120)));
        content.setBackgroundColor(Color.BLACK);
        FrameLayout container = new FrameLayout(context);
        content.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the container, so in the FrameLayout the cover draws above the player's
        // view.
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        content.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView icon = new ImageView(context);
        int iconSize = DimenUtils.dpToPx(32);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.BOTTOM | Gravity.START);
        content.addView(icon, iconParams);
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        // The alpha 0x99 gives a half-transparent black strip behind the text.
        title.setBackgroundColor(0x99000000);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, iconSize, Gravity.BOTTOM | Gravity.START);
        // A left margin equal to the icon's size places the title just right of the icon, at the
        // same height.
        titleParams.leftMargin = iconSize;
        content.addView(title, titleParams);

        SaveSceneViewHolder holder = new SaveSceneViewHolder(content);
        holder.contentView = content;
        holder.container = container;
        holder.coverView = cover;
        holder.imageView = icon;
        holder.titleView = title;
        return holder;
    }

    @Override
    public void onBindViewHolder(final SaveSceneViewHolder holder, int position) {
        OfferItem item = getItem(position);
        if (item == null) return;
        holder.titleView.setText(item.getOffer().getWallTitle());
        // Set visible on each bind, so a reused page starts covered whatever its previous item
        // left.
        holder.coverView.setVisibility(View.VISIBLE);
        if (item.getOffer().getWallCover() != null) ImageUtils.load(context, item.getOffer().getWallCover(), (ImageView) holder.coverView);
        if (item.getOffer().getWallIcon() != null) ImageUtils.load(context, item.getOffer().getWallIcon(), holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, not captured at bind time, because items can
                // move after binding; NO_POSITION means the holder is no longer in the list.
                int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // A tap is reported through onPageChanged, with the tapped position and the
                    // item count.
                    itemClickListener.onPageChanged(position, getItemCount());
                }
            }
        });
    }
}
