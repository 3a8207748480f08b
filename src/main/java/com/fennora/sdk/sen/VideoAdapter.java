/*
 * Adapter for the wall header's video pager. While there is data it reports Integer.MAX_VALUE
 * pages, and page p shows data[p % size], so each offer comes back every size pages. A tap records
 * the data index and forwards to the ListAdapter click listener with the label "video". The
 * activity can then ask getVideoPosition for the page of that video nearest the current page, and
 * getCurrentViewHolder for the holder of the pager's selected page.
 */
package com.fennora.sdk.sen;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennora.sdk.R;
import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.offer.OfferItem;
import com.fennora.sdk.offer.PlacementInfo;
import com.fennora.sdk.sen.view.PagerRecyclerView;

import java.util.ArrayList;

/**
 * The wall header's video carousel: one page per video offer, repeated without end (page % count), so that the pager
 * can page both ways from the page it starts on.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private final OfferWallActivity activity;
    private final PagerRecyclerView pager;
    private final PlacementInfo placementInfo;
    private ArrayList<OfferItem> data = new ArrayList<>();
    /**
     * Shares ListAdapter's click interface, so list and video taps reach one handler.
     */
    private ListAdapter.ListItemClickListener listener;
    /** The data index of the video tapped last, until getVideoPosition answers it. */
    private int tappedIndex = -1;

    public VideoAdapter(OfferWallActivity activity, PagerRecyclerView pager, PlacementInfo placementInfo) {
        this.activity = activity;
        this.pager = pager;
        this.placementInfo = placementInfo;
    }

    public void setItemClickListener(ListAdapter.ListItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<OfferItem> items) {
        // Null becomes an empty list, so getItemCount returns 0 instead of failing.
        data = items != null ? items : new ArrayList<OfferItem>();
    }

    public OfferItem getOfferItem(int index) {
        // Takes a data index, not a pager position.
        return data.get(index);
    }

    /** The holder of the selected page, or null. */
    public VideoViewHolder getCurrentViewHolder() {
        // A negative position means no page is selected.
        int position = pager.getCurrentPosition();
        return position < 0 ? null : (VideoViewHolder) pager.findViewHolderForAdapterPosition(position);
    }

    /** The page nearest pagerPosition that shows the video tapped last, once: later calls answer -1 until the next tap. */
    public int getVideoPosition(int pagerPosition) {
        int index = tappedIndex;
        // The tap is consumed here, which is why a second call answers -1.
        tappedIndex = -1;
        int size = data.size();
        if (index < 0 || size == 0 || pagerPosition < 0) return -1;
        // Takes the page of this index within pagerPosition's round, then moves one round if that
        // is more than half a round away. Example, size 4: pagerPosition 10, index 3 gives 8+3=11,
        // within 2, so 11. pagerPosition 11, index 0 gives 8, which is 3 back, so 12.
        // pagerPosition 8, index 3 gives 11, which is 3 ahead, so 7.
        int page = pagerPosition - pagerPosition % size + index;
        if (page - pagerPosition > size / 2) {
            page -= size;
        } else if (pagerPosition - page > size / 2) {
            page += size;
        }
        return page;
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE pages make the pager near endless in both directions from the page it
        // starts on.
        return data.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sen_item_offerwall_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        // Safe from division by zero: binding happens only when getItemCount is non-zero, i.e.
        // data is not empty.
        final int index = position % data.size();
        final OfferItem item = data.get(index);
        Offer offer = item.getOffer();
        holder.title.setText(offer.getWallTitle());
        holder.amount.setText(activity.getString(R.string.sen_wall_amount, offer.getAdCurrencyAmount(), offer.getAdCurrencyUnit()));
        if (placementInfo != null) ListAdapter.setTextColor(holder.amount, placementInfo.getRewardTextColor());
        ListAdapter.showImage(activity, offer.getWallCover(), holder.cover);
        ListAdapter.showImage(activity, placementInfo != null ? placementInfo.getIconUrl() : null, holder.coinIconView);
        // The coin image is loaded but kept invisible, and the coin page hidden, on every bind, so
        // recycled holders start in the same state.
        holder.coinIconView.setVisibility(View.INVISIBLE);
        holder.coinWebView.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the data index captured at bind time, which getVideoPosition turns back
                // into a page.
                tappedIndex = index;
                // The position passed is the pager page (adapter position), not the data index.
                if (listener != null) listener.onItemClick(view, holder.getAdapterPosition(), item, "video", holder.cover, false);
            }
        });
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        /** Hosts the player's view while this page plays. */
        ViewGroup videoView;
        ImageView cover;
        TextView title;
        TextView amount;
        WebView coinWebView;
        ImageView coinIconView;

        VideoViewHolder(View view) {
            super(view);
            videoView = view.findViewById(R.id.sen_wall_video);
            cover = view.findViewById(R.id.sen_wall_cover);
            title = view.findViewById(R.id.sen_wall_title);
            amount = view.findViewById(R.id.sen_wall_amount);
            coinWebView = view.findViewById(R.id.sen_wall_coin_page);
            coinIconView = view.findViewById(R.id.sen_wall_coin);
        }
    }
}
