/*
 * Pairs an offer with the placement it came from, its item type and whether it is pinned. getId
 * and isAvailable build on the offer: the id falls back from the offer id to the campaign id, and
 * availability means the offer's cache row in DataBaseStorage points at a file that exists. click
 * drives a show. It bumps the per-offer show counter kept through SenUiUtils and sets up session
 * fields unless a recover list already did. It then marks the campaign shown in AdManager and
 * gathers the other ready offers. Last, it opens the screen for the offer type, giving it the
 * cached file or the remote resource URL.
 */
package com.fennora.sdk.offer;

import android.content.Context;

import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.model.CacheResouceBean;
import com.fennora.sdk.sen.AdManager;
import com.fennora.sdk.sen.CappingKeyBuilder;
import com.fennora.sdk.sen.SenUiUtils;
import com.fennora.sdk.sen.WebViewContainerActivity;
import com.fennora.sdk.sen.view.WebHelper;
import com.fennora.websdk.activity.WebviewActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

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
        // Null only when both the offer id and the campaign id are null.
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
        // False when no app context is set yet (getCacheInfo gives null), when there is no cache
        // row or path, or when the path is not a regular file.
        return cache != null && cache.getCachePath() != null && new File(cache.getCachePath()).isFile();
    }

    /**
     * Opens the offer in the screen its type names (1 playable, 2 and 4 video, 3 HTML5 game; any other type goes to
     * its landing page), counting one show of it and, unless a recover list already gave it one, starting a fresh session.
     */
    public void click(Context activity, String placementId, boolean fromWall, String amountIcon, int pointX, int pointY, int orientation,
                      int showType, int videoType, Map<String, Object> showParams) {
        // The counter is raised before the type switch, so every click counts a show, including
        // offers that only open their landing page.
        String showsKey = CappingKeyBuilder.build("CappingManager.CURRENT_NUMBER_OF_SHOWS_OFFER", getId());
        SenUiUtils.putInt(activity, showsKey, SenUiUtils.getInt(activity, showsKey, 0) + 1);
        // A new session is made unless the offer came through a recover list that already gave it
        // one. For example, session "9f…" with scenes "0" and level 3 gives newSessionId "9f…003".
        if (!offer.isShowRecoverList() || offer.getSessionIdBeforeAppendScenesAndLevel() == null) {
            String session = UUID.randomUUID().toString().replace("-", "");
            offer.setSessionIdBeforeAppendScenesAndLevel(session);
            offer.setScenes("0");
            // Locale.US keeps ASCII digits, and %02d pads to two places, e.g. level 3 becomes
            // "03".
            offer.setLevel(String.format(Locale.US, "%02d", SenUiUtils.currentLevel()));
            offer.setNewSessionId(session + offer.getScenes() + offer.getLevel());
        }
        AdManager manager = AdManager.getInstance();
        // Marked before recoverList runs, so any other item of the same campaign is left out of
        // the list as well as this one.
        manager.markShown(offer);
        ArrayList<OfferItem> recoverList = manager.recoverList(placementId, this);
        long clickTime = System.currentTimeMillis();
        CacheResouceBean cache = getCacheInfo();
        // When isAvailable is true, getCacheInfo gave a row with a path, so cache is not null
        // here.
        String local = isAvailable() ? "file://" + cache.getCachePath() : offer.getResourceUrl();
        switch (offer.getOfferType()) {
            case 1:
                WebViewContainerActivity.launchIveContainer(activity, placementId, local, offer, amountIcon, pointX, pointY, orientation, showType, clickTime, recoverList);
                break;
            case 2:
            case 4:
                WebViewContainerActivity.launchVideoContainer(activity, placementId, local, offer, amountIcon, pointX, pointY, orientation, showType, videoType, clickTime, recoverList);
                break;
            case 3:
                // The map is copied so that the put calls below never change the caller's map or
                // the dispatcher's, and they override any keys of the same name.
                Map<String, Object> params = new HashMap<>(showParams != null ? showParams : manager.offerDispatcher.getShowParams(offer));
                params.put("placementId", placementId);
                params.put("amountIcon", amountIcon);
                params.put("pointx", pointX);
                params.put("pointy", pointY);
                params.put("showType", showType);
                params.put("video_type", videoType);
                // A game screen's own page is in use (and released as it closes): the next game gets a page of its own.
                if (activity instanceof WebviewActivity || !local.equals(WebHelper.getUrl())) manager.preloadPage(local);
                WebviewActivity.launch(activity, offer.getAdPkg(), orientation, offer, offer.getOriType(), placementId,
                        String.valueOf(offer.getInstantDuration()), null, params, recoverList);
                break;
            default:
                // No screen is opened for other types: clickAd reports the click and opens the
                // landing page or store outside the SDK.
                manager.clickAd("", placementId, offer.getCampaignid(), offer.getOfferid(), offer.getAdClickUrl(), offer.getAppstore_url(), videoType,
                        "0", "", String.valueOf(offer.getOfferType()), false, showType, offer.getNewSessionId(), offer.getReq_id(), false,
                        offer.getAbClickUrl(), offer.getAbClickTaskJson(), "", null, offer);
        }
    }

    /**
     * Null until AdManager.init has set the app context.
     */
    public CacheResouceBean getCacheInfo() {
        if (AdManager.getAppContext() == null) return null;
        return DataBaseStorage.getInstance(AdManager.getAppContext()).getCacheResouceByOffer(offer);
    }
}
