/*
 * Adapter variant that shows offers as rows in the row layout and tags taps as "row"; everything
 * else comes from ListAdapter.
 */
package com.fennora.sdk.sen;

import com.fennora.sdk.R;
import com.fennora.sdk.model.PlacementConfig;
import com.fennora.sdk.offer.PlacementInfo;

/** The wall's offers as rows of a list. */
public class LinearAdapter extends ListAdapter {
    public LinearAdapter(OfferWallActivity activity, PlacementInfo placementInfo, PlacementConfig placement) {
        super(activity, placementInfo, placement, R.layout.sen_item_offerwall_row, "row");
    }
}
