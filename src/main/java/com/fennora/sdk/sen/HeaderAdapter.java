/*
 * List adapter that can put one header view at adapter position 0, moving every offer down by one.
 * The item count, view type, holder creation and binding each check whether a header is set.
 */
package com.fennora.sdk.sen;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fennora.sdk.R;
import com.fennora.sdk.model.PlacementConfig;
import com.fennora.sdk.offer.PlacementInfo;

/** The wall's offers as rows of a list, under a header view (position 0) while one is set. */
public class HeaderAdapter extends ListAdapter {
    private static final int TYPE_HEADER = 1;
    /**
     * While this is non-null, position 0 is the header and offer i sits at position i + 1.
     */
    private View header;

    public HeaderAdapter(OfferWallActivity activity, PlacementInfo placementInfo, PlacementConfig placement) {
        super(activity, placementInfo, placement, R.layout.sen_item_offerwall_row, "row");
    }

    @Override
    public View getHeaderView() {
        return header;
    }

    @Override
    public void setHeaderView(View header) {
        this.header = header;
        // A full refresh is needed because adding or removing the header shifts the position of
        // every offer.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (header != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return header != null && position == 0 ? TYPE_HEADER : 0;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_HEADER) return super.onCreateViewHolder(parent, viewType);
        // The given header view is used directly rather than inflated, so it gets list layout
        // params that span the width.
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ListViewHolder(header);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        if (header == null) {
            bind(holder, position);
        } else if (position > 0) {
            bind(holder, position - 1);
        }
    }
}
