package com.fennora.sdk.sen.playicon;

import android.app.Activity;

import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.sen.AdManager;
import com.fennora.sdk.sen.SenManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The play icon's state, and what happens once a shown icon plays. */
public class PlayIconManager {
    /** True once play-icon offers are prepared. */
    public boolean isInitPlayIcon;

    /** The icon is playing: report the impression and tell the game it is displayed. */
    public void onIconDisplayed(Activity activity, String placementId, String uuid, Offer offer) {
        JSONObject impression = new JSONObject();
        try {
            impression.put("placementId", placementId).put("uuid", uuid).put("campaignId", offer.getCampaignid())
                    .put("offerId", offer.getOfferid()).put("impressionUrl", offer.getAdImpressionUrl());
        } catch (JSONException ignored) {
        }
        AdManager.getInstance().sendReport("playIconImpression", impression);
        SenManager.getInstance().playIconDisplayed(placementId);
    }
}
