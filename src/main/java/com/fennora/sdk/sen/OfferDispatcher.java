package com.fennora.sdk.sen;

import android.content.Context;
import android.text.TextUtils;

import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.model.CacheResouceBean;
import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.offer.OfferItem;
import com.fennora.sdk.task.TaskExecutor;
import com.fennora.sdk.task.UrlFileNameUtils;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.file.CacheDirUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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
    public Callback refreshConfig = new Callback() {
        @Override
        public void onOffersReady(String placementId, ArrayList<OfferItem> items) {
            AdManager.getInstance().offersReady(placementId, items);
        }
    };

    /** The items still to prepare at start: those whose files are not downloaded yet. */
    public static List<OfferItem> getInitOffers(Context context, List<OfferItem> items) {
        ArrayList<OfferItem> init = new ArrayList<>();
        for (OfferItem item : items) {
            if (!item.isAvailable()) init.add(item);
        }
        return init;
    }

    /** Downloads each item's files off the main thread, records them, then tells the callback per placement. */
    public static void dispatchOffers(final Context context, final ConcurrentHashMap<String, ArrayList<OfferItem>> byPlacement, final Callback cb) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, ArrayList<OfferItem>> entry : byPlacement.entrySet()) {
                    for (OfferItem item : entry.getValue()) {
                        downloadFiles(context, item.getOffer());
                    }
                    if (cb != null) cb.onOffersReady(entry.getKey(), entry.getValue());
                }
            }
        });
    }

    static void downloadFiles(Context context, Offer offer) {
        AdManager.getInstance().offerDispatcher.creativeIdMap.put(String.valueOf(offer.getCampaignid()), String.valueOf(offer.getCreativeid()));
        for (String image : new String[]{offer.getWallCover(), offer.getWallIcon()}) {
            if (!TextUtils.isEmpty(image)) new UrlFileNameUtils(context, image).execute();
        }
        DataBaseStorage db = DataBaseStorage.getInstance(context);
        if (!TextUtils.isEmpty(offer.getEndcardUrl()) && !TextUtils.isEmpty(offer.getEndcardId())) {
            String id = offer.getEndcardId();
            fetch(offer.getEndcardUrl(), new File(CacheDirUtils.getDir(context, "localEndcard") + "/" + id + "/data/" + id + ".html"));
        }
        if (!TextUtils.isEmpty(offer.getResourceUrl())) {
            String dir = offer.getOfferType() == 3 ? "h5" : "localVideo";
            File file = fetch(offer.getResourceUrl(), new File(CacheDirUtils.getDir(context, dir), UrlFileNameUtils.getFileName(offer.getResourceUrl())));
            if (file != null) db.insertOrUpdateCacheStatus(cacheBean(offer, offer.getResourceUrl(), file), offer.getOfferType());
        }
        if (offer.getRecover_flag() > 0 && !TextUtils.isEmpty(offer.getIgeOfflineUrl())) {
            File file = fetch(offer.getIgeOfflineUrl(), new File(CacheDirUtils.getDir(context, "localVideo"), UrlFileNameUtils.getFileName(offer.getIgeOfflineUrl())));
            if (file != null) db.insertRecoverOrUpdateCacheStatus(cacheBean(offer, offer.getIgeOfflineUrl(), file), offer.getOfferType());
        }
    }

    /** The file, downloaded unless it is there already; null when it cannot be had. */
    private static File fetch(String url, File file) {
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
        bean.setApp_size(String.valueOf(file.length() / (1024.0 * 1024.0)));
        return bean;
    }
}
