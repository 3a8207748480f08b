/*
 * Prepares fetched offers for showing and hands them to a callback. dispatchOffers walks each
 * placement's items, runs downloadFiles on every item's offer, and then calls the callback for
 * that placement. downloadFiles records the offer's creative id, starts the image tasks, and
 * fetches the endcard, resource, play-icon page, lead video, lead content and offline video. Each
 * successful resource or offline-video download is written to DataBaseStorage. getOfferFile sets
 * the on-disk layout that the path getters read back. refreshOffers later filters the list held in
 * the manager's cache.
 */
package com.fennora.sdk.sen;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fennora.sdk.DeviceParams;
import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.model.CacheResouceBean;
import com.fennora.sdk.model.MaterialBean;
import com.fennora.sdk.model.SdkConfig;
import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.offer.OfferItem;
import com.fennora.sdk.task.UrlFileNameUtils;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.file.CacheDirUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hands the fetched offers on: downloads their files, records them, and tells its callback. */
public class OfferDispatcher {
    private static final String TAG = "OfferDispatcher";

    public interface Callback {
        void onOffersReady(String placementId, ArrayList<OfferItem> items);
    }

    /** Creative ids of the offers currently in memory, by campaign id. */
    public Map<String, String> creativeIdMap = new ConcurrentHashMap<>();

    /** AdManager's own callback: keeps the ready offers of a placement and tells the game. */
    public Callback offersReadyCallback = new Callback() {
        @Override
        public void onOffersReady(String placementId, ArrayList<OfferItem> items) {
            AdManager.getInstance().offersReady(placementId, items);
        }
    };

    /** The items still to prepare at start: those whose files are not downloaded yet. */
    public static List<OfferItem> getInitOffers(Context context, List<OfferItem> items) {
        // Input order is kept, and every item whose isAvailable() is false is returned.
        ArrayList<OfferItem> init = new ArrayList<>();
        for (OfferItem item : items) {
            if (!item.isAvailable()) init.add(item);
        }
        return init;
    }

    /** Downloads each item's files on the caller's thread (never the main one), records them, then tells the callback per placement. */
    public static void dispatchOffers(Context context, ConcurrentHashMap<String, ArrayList<OfferItem>> byPlacement, Callback cb) {
        // A placement's callback fires only after all its items' downloads have returned. A failed
        // fetch yields null rather than throwing, so the callback still gets the full list even
        // when some files are missing.
        for (Map.Entry<String, ArrayList<OfferItem>> entry : byPlacement.entrySet()) {
            for (OfferItem item : entry.getValue()) {
                downloadFiles(context, item.getOffer());
            }
            if (cb != null) cb.onOffersReady(entry.getKey(), entry.getValue());
        }
    }

    /** After a show: the placement's items that the stored offers still hold and no show used up go to the callback. */
    public static void refreshOffers(AdManager am, Context ctx, ArrayList<Offer> dbOffers, String placementId, boolean force, Callback cb) {
        ArrayList<OfferItem> items = am.cache.offerCache.get(placementId);
        if (items == null || cb == null) return;
        // Campaign ids of the stored offers; an empty set means no stored-offer filter is applied.
        Set<String> stored = new HashSet<>();
        for (Offer offer : dbOffers) stored.add(offer.getCampaignid());
        ArrayList<OfferItem> rest = new ArrayList<>();
        for (OfferItem item : items) {
            // Example: if stored holds {A, B} and the items are A and C, only A can pass, and only
            // if it was never shown. With stored empty, every unshown item passes.
            if (!am.wasShown(item.getOffer()) && (stored.isEmpty() || stored.contains(item.getOffer().getCampaignid()))) rest.add(item);
        }
        cb.onOffersReady(placementId, rest);
    }

    /** The parameters the HTML5 game screen is launched with, but for those of the caller that OfferItem.click adds. */
    public Map<String, Object> getShowParams(Offer offer) {
        Map<String, Object> params = new HashMap<>();
        SdkConfig config = AdManager.getInstance().getConfigManager().getSdkConfig();
        params.put("gameName", offer.getWallTitle());
        params.put("gameScore", offer.getWallRate());
        params.put("iconUrl", offer.getWallIcon());
        params.put("coverUrl", offer.getWallCover());
        params.put("clickUrl", offer.getAdClickUrl());
        params.put("appstore_url", offer.getAppstore_url());
        params.put("gameDownStr", offer.getEndDownBtnText());
        params.put("wallDownloads", offer.getWallDownloads());
        params.put("paidCountTime", offer.getPaidCountTime());
        params.put("campaignid", offer.getCampaignid());
        params.put("offerid", offer.getOfferid());
        params.put("sessionid", offer.getNewSessionId());
        params.put("old_sessionid", offer.getReq_id());
        params.put("amount", offer.getAdCurrencyAmount());
        params.put("unit", offer.getAdCurrencyUnit());
        params.put("privacyUrl", config != null ? config.getPrivacyUrl() : "");
        params.put("gaid", DeviceParams.getInstance().get("aid"));
        params.put("clickTime", System.currentTimeMillis());
        // WebView.getCurrentWebViewPackage exists only from API 26 (O); below that, webviewVersion
        // is sent as an empty string.
        PackageInfo webview = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WebView.getCurrentWebViewPackage() : null;
        params.put("webviewVersion", webview != null ? webview.versionName : "");
        params.put("userAgent", WebSettings.getDefaultUserAgent(AdManager.getAppContext()));
        params.put("ige_add_params", offer.getIge_add_params());
        params.put("key_enddownbtntext", offer.getEndDownBtnText());
        params.put("key_enddownbtnbgcolor", offer.getEndDownBtnBgColor());
        params.put("key_endshoppic", offer.getEndShopPic());
        params.put("key_enddownbtntextcolor", offer.getEndDownBtnTextColor());
        params.put("key_enddownbtnedgecolor", offer.getEndDownBtnEdgeColor());
        params.put("key_endcardurl", offer.getEndcardUrl());
        params.put("key_endcardid", offer.getEndcardId());
        params.put("key_endcardmd5", offer.getEndcardMd5());
        params.put("onlineUrl", offer.getIgeOfflineUrl());
        return params;
    }

    /** The offer's local file for url in the cache folder dir: each offer keeps its files in a sub-folder of its own, which eviction deletes. */
    public static File getOfferFile(Context context, String dir, Offer offer, String url) {
        // The layout is <dir folder>/<creative id>/<name derived from the url>, so offers with the
        // same creative id share one folder.
        return new File(CacheDirUtils.getDir(context, dir) + File.separator + offer.getCreativeid(), UrlFileNameUtils.getFileName(url));
    }

    /** The local file of the offer's cached video of that kind (5 the lead video, 6 the landscape offline video), or null. */
    public static String getLeadVideoPath(Context context, Offer offer, int kind) {
        // Any kind other than 6 selects the lead video URL.
        String url = kind == 6 ? offer.getIgeOfflineUrl() : offer.getIge_leadvideo_url();
        if (TextUtils.isEmpty(url)) return null;
        File file = getOfferFile(context, "localVideo", offer, url);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /** The local file of the loading video, or null. */
    public static String getLoadingVideoPath(Context context, MaterialBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) return null;
        // Unlike the other getters, this returns the path without checking that the file exists.
        // The file sits directly in the localVideo folder, not in a per-offer folder.
        return new File(CacheDirUtils.getDir(context, "localVideo"), UrlFileNameUtils.getFileName(bean.getUrl())).getAbsolutePath();
    }

    /** The local file of the offer's lead-content page, or null. */
    public static String getLeadContentPath(Context context, Offer offer) {
        if (TextUtils.isEmpty(offer.getLead_content_url())) return null;
        File file = getOfferFile(context, "h5", offer, offer.getLead_content_url());
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    static void downloadFiles(Context context, Offer offer) {
        // Keyed by the string form of the campaign id, so a later offer with the same campaign
        // overwrites the earlier creative id.
        AdManager.getInstance().offerDispatcher.creativeIdMap.put(String.valueOf(offer.getCampaignid()), String.valueOf(offer.getCreativeid()));
        for (String image : new String[]{offer.getWallCover(), offer.getWallIcon()}) {
            // Each non-empty image URL (cover, then icon) starts its own UrlFileNameUtils task.
            if (!TextUtils.isEmpty(image)) new UrlFileNameUtils(context, image).execute();
        }
        DataBaseStorage db = DataBaseStorage.getInstance(context);
        if (!TextUtils.isEmpty(offer.getEndcardUrl()) && !TextUtils.isEmpty(offer.getEndcardId())) {
            String id = offer.getEndcardId();
            // The endcard is stored under its endcard id, not the creative id, at
            // localEndcard/<id>/data/<id>.html. It is fetched only when both its URL and id are
            // set, and it is not recorded in the database.
            fetch(offer.getEndcardUrl(), new File(CacheDirUtils.getDir(context, "localEndcard") + "/" + id + "/data/" + id + ".html"));
        }
        if (!TextUtils.isEmpty(offer.getResourceUrl())) {
            // Offer type 3 keeps its resource in the h5 folder; every other type uses localVideo.
            // The database row is written only when a file was obtained, and type 4 also gets the
            // local path set on the offer.
            String dir = offer.getOfferType() == 3 ? "h5" : "localVideo";
            File file = fetch(offer.getResourceUrl(), getOfferFile(context, dir, offer, offer.getResourceUrl()));
            if (file != null) db.insertOrUpdateCacheStatus(cacheBean(offer, offer.getResourceUrl(), file), offer.getOfferType());
            if (file != null && offer.getOfferType() == 4) offer.setPlayicon_video_localPath(file.getAbsolutePath());
        }
        if (!TextUtils.isEmpty(offer.getPlayicon_h5_url())) {
            File page = fetch(offer.getPlayicon_h5_url(), getOfferFile(context, "h5", offer, offer.getPlayicon_h5_url()));
            if (page != null) offer.setPlayicon_h5_localPath(page.getAbsolutePath());
        }
        if (!TextUtils.isEmpty(offer.getIge_leadvideo_url())) {
            fetch(offer.getIge_leadvideo_url(), getOfferFile(context, "localVideo", offer, offer.getIge_leadvideo_url()));
        }
        if (!TextUtils.isEmpty(offer.getLead_content_url())) {
            fetch(offer.getLead_content_url(), getOfferFile(context, "h5", offer, offer.getLead_content_url()));
        }
        // The offline video is fetched only when recover_flag is positive, and it is recorded
        // through the separate recover table call.
        if (offer.getRecover_flag() > 0 && !TextUtils.isEmpty(offer.getIgeOfflineUrl())) {
            File file = fetch(offer.getIgeOfflineUrl(), getOfferFile(context, "localVideo", offer, offer.getIgeOfflineUrl()));
            if (file != null) db.insertRecoverOrUpdateCacheStatus(cacheBean(offer, offer.getIgeOfflineUrl(), file), offer.getOfferType());
        }
    }

    /** The file, downloaded unless it is there already; null when it cannot be had. */
    private static File fetch(String url, File file) {
        // Any existing file counts as downloaded; no size or checksum is compared.
        if (file.isFile()) return file;
        try {
            AdManager.download(url, file);
            return file;
        } catch (IOException e) {
            SenLogger.e(TAG, "download failed " + url + ": " + e.getMessage());
            return null;
        }
    }

    private static CacheResouceBean cacheBean(Offer offer, String url, File file) {
        CacheResouceBean bean = new CacheResouceBean();
        bean.setCampaignid(offer.getCampaignid());
        bean.setCreativeid(offer.getCreativeid());
        bean.setSrcUrl(url);
        bean.setStatusDownload(CacheResouceBean.STATUS_DOWN_SUC);
        bean.setCachePath(file.getAbsolutePath());
        bean.setStampCreate(System.currentTimeMillis());
        bean.setVersion(offer.getVersion());
        bean.setOfferType(offer.getOfferType());
        // The size in megabytes as a decimal string; for example, 3145728 bytes gives "3.0".
        bean.setApp_size(String.valueOf(file.length() / (1024.0 * 1024.0)));
        return bean;
    }
}
