package com.fennora.sdk.sen;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennora.sdk.R;
import com.fennora.sdk.model.PlacementConfig;
import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.offer.OfferItem;
import com.fennora.sdk.offer.PlacementInfo;
import com.fennora.sdk.task.UrlFileNameUtils;
import com.fennora.sdk.utils.ImageUtils;
import com.fennora.websdk.file.CacheDirUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The wall's offers, one row or cell each (the subclass names the layout). A tap tells the click listener and keeps
 * the tapped row for the wall's credit on return.
 */
public abstract class ListAdapter extends RecyclerView.Adapter<ListAdapter.ListViewHolder> {
    protected final OfferWallActivity activity;
    protected final PlacementInfo placementInfo;
    protected final PlacementConfig placement;
    private final int itemLayout;
    /** The kind of cell, handed to the click listener as its text key. */
    private final String cellKey;
    private ArrayList<OfferItem> data = new ArrayList<>();
    private ListItemClickListener listener;
    private final Set<String> viewed = new HashSet<>();
    private int targetPosition = -1;

    ListAdapter(OfferWallActivity activity, PlacementInfo placementInfo, PlacementConfig placement, int itemLayout, String cellKey) {
        this.activity = activity;
        this.placementInfo = placementInfo;
        this.placement = placement;
        this.itemLayout = itemLayout;
        this.cellKey = cellKey;
    }

    public void setItemClickListener(ListItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<OfferItem> items) {
        data = items != null ? items : new ArrayList<OfferItem>();
    }

    /** How many different offers were shown since the wall opened. */
    public int getViewedCount() {
        return viewed.size();
    }

    public int getLastVisibleItemPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        return manager instanceof LinearLayoutManager ? ((LinearLayoutManager) manager).findLastVisibleItemPosition() : RecyclerView.NO_POSITION;
    }

    public int getFirstVisibleItemPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        return manager instanceof LinearLayoutManager ? ((LinearLayoutManager) manager).findFirstVisibleItemPosition() : RecyclerView.NO_POSITION;
    }

    /** The view shown above the offers, or null. */
    public View getHeaderView() {
        return null;
    }

    /** Puts a view above the offers (null removes it); only HeaderAdapter shows one. */
    public void setHeaderView(View header) {
    }

    /** The adapter position of the row tapped last, once: later calls answer -1 until the next tap. */
    public int getTargetPosition() {
        int position = targetPosition;
        targetPosition = -1;
        return position;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        bind(holder, position);
    }

    /** Shows the offer at that index of the data in the row. */
    void bind(final ListViewHolder holder, final int index) {
        final OfferItem item = data.get(index);
        Offer offer = item.getOffer();
        viewed.add(item.getId());
        holder.title.setText(offer.getWallTitle());
        holder.amount.setText(activity.getString(R.string.sen_wall_amount, offer.getAdCurrencyAmount(), offer.getAdCurrencyUnit()));
        if (placementInfo != null) {
            setTextColor(holder.title, placementInfo.getTitleColor());
            setTextColor(holder.amount, placementInfo.getRewardTextColor());
        }
        showImage(activity, offer.getWallIcon(), holder.icon);
        showImage(activity, placementInfo != null ? placementInfo.getIconUrl() : null, holder.coinIconView);
        holder.coinIconView.setVisibility(View.INVISIBLE);
        holder.coinWebView.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                targetPosition = holder.getAdapterPosition();
                if (listener != null) listener.onItemClick(view, index, item, cellKey, holder.icon, false);
            }
        });
    }

    static void setTextColor(TextView view, String color) {
        if (TextUtils.isEmpty(color) || !color.startsWith("#")) return;
        try {
            view.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException ignored) {
        }
    }

    /** Shows the image from its downloaded copy when there is one, else from its URL. */
    static void showImage(Context context, String url, ImageView view) {
        if (TextUtils.isEmpty(url)) return;
        String local = CacheDirUtils.getDir(context, "local_cover") + File.separator + UrlFileNameUtils.getFileName(url);
        ImageUtils.load(context, ImageUtils.fileExists(local) ? "file://" + local : url, view);
    }

    public interface ListItemClickListener {
        /**
         * @param position    the offer's index in the data
         * @param cellKey     the kind of cell tapped
         * @param imageView   the offer's icon, where the coin starts from
         * @param isGoogleAds the offer goes straight to its landing page (never so for the SDK's own offers)
         */
        void onItemClick(View view, int position, OfferItem item, String cellKey, ImageView imageView, boolean isGoogleAds);
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView amount;
        /** Over the row: the coin page of wall style 1 and the coin of the native animation. */
        WebView coinWebView;
        ImageView coinIconView;

        ListViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.sen_wall_icon);
            title = view.findViewById(R.id.sen_wall_title);
            amount = view.findViewById(R.id.sen_wall_amount);
            coinWebView = view.findViewById(R.id.sen_wall_coin_page);
            coinIconView = view.findViewById(R.id.sen_wall_coin);
        }
    }
}
