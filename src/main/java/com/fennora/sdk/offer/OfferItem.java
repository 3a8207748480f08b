package com.fennora.sdk.offer;

import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.model.CacheResouceBean;
import com.fennora.sdk.sen.AdManager;

import java.io.File;
import java.io.Serializable;

/** One offer of a placement's answer, with what the server says of its place in the list. */
public class OfferItem implements Serializable {
    private final Offer offer;
    private final String placementId;
    private final int itemType;
    private final boolean pinned;

    public OfferItem(Offer offer, String placementId, int itemType, boolean pinned) {
        this.offer = offer;
        this.placementId = placementId;
        this.itemType = itemType;
        this.pinned = pinned;
    }

    public Offer getOffer() {
        return offer;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** Stable id, used in capping keys. */
    public String getId() {
        return offer.getOfferid() != null ? offer.getOfferid() : offer.getCampaignid();
    }

    /** A pinned item is never capped. */
    public boolean isPinned() {
        return pinned;
    }

    public int getItemType() {
        return itemType;
    }

    /** The offer's files are downloaded. */
    public boolean isAvailable() {
        CacheResouceBean cache = getCacheInfo();
        return cache != null && cache.getCachePath() != null && new File(cache.getCachePath()).isFile();
    }

    public CacheResouceBean getCacheInfo() {
        if (AdManager.getAppContext() == null) return null;
        return DataBaseStorage.getInstance(AdManager.getAppContext()).getCacheResouceByOffer(offer);
    }
}
