/*
 * Adapter variant that shows offers in the cell layout and tags taps as "cell"; binding, clicks
 * and view counting come from ListAdapter.
 */
package com.fennora.sdk.sen;

import com.fennora.sdk.R;
import com.fennora.sdk.model.PlacementConfig;
import com.fennora.sdk.offer.PlacementInfo;

/** The wall's offers as cells of a grid. */
public class GridAdapter extends ListAdapter {
    public GridAdapter(OfferWallActivity activity, PlacementInfo placementInfo, PlacementConfig placement) {
        super(activity, placementInfo, placement, R.layout.sen_item_offerwall_cell, "cell");
    }
}
