/*
 * A process-wide singleton that holds the app context, the loaded config, the per-placement offer
 * caches and the set of campaigns already shown. init stores the key and server URL, then fetches
 * the config on a worker thread and falls back to the kept copy. Only after that can prepare check
 * a placement and requestOffers post /offers. The parsed offers go to the database and to
 * OfferDispatcher, and offersReady stores them and reports availability through SenManager. Every
 * server call goes through post, which needs the server URL from the manifest meta-data. Reports
 * are sent fire-and-forget on TaskExecutor, and rewarded-listener calls are posted to the main
 * thread.
 */
package com.fennora.sdk.sen;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.fennora.sdk.DeviceParams;
import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.events.ErrorData;
import com.fennora.sdk.events.EventAnalyzeData;
import com.fennora.sdk.listener.AdWallListener;
import com.fennora.sdk.listener.RewardedAdListener;
import com.fennora.sdk.model.AnimBean;
import com.fennora.sdk.model.MaterialBean;
import com.fennora.sdk.model.PlacementConfig;
import com.fennora.sdk.model.TrackingReportBuilder;
import com.fennora.sdk.model.SENError;
import com.fennora.sdk.model.SdkConfig;
import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.offer.OfferItem;
import com.fennora.sdk.offer.PlacementInfo;
import com.fennora.sdk.sen.view.WebHelper;
import com.fennora.sdk.task.TaskExecutor;
import com.fennora.sdk.task.UrlFileNameUtils;
import com.fennora.sdk.utils.DnsUtils;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.sdk.utils.crash.CrashGuard;
import com.fennora.sdk.utils.crash.ExceptionCallback;
import com.fennora.websdk.file.CacheDirUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AdManager {
    private static final String TAG = "AdManager";
    public static final String META_SERVER_URL = "com.fennora.sdk.SERVER_URL";
    /**
     * After this many milliseconds without a result from init, the game is told that init is still
     * in progress.
     */
    static final long STILL_IN_PROGRESS_MS = 15000;
    /**
     * JobScheduler replaces a pending job with the same id, so each successful config fetch keeps
     * at most one cache job.
     */
    static final int CACHE_JOB_ID = 0x5e17;

    private static final AdManager instance = new AdManager();
    /**
     * Set by init on the caller's thread and read from worker threads, hence volatile.
     */
    private static volatile Context appContext;

    private final ConfigManager configManager = new ConfigManager();
    private volatile boolean configReady;
    private volatile String appKey;
    private volatile String serverUrl;
    /**
     * Guarded by the AdManager lock. Each init raises it, and a worker or timer whose round is no
     * longer current drops its result.
     */
    private int initRound;

    public OfferDispatcher offerDispatcher = new OfferDispatcher();
    public OfferCache cache = new OfferCache();
    /** A WebView kept for the next show; the screens destroy and clear it. */
    public WebView preloadView;
    /**
     * Keyed by campaign id as a string (a null id becomes "null"). It is concurrent because clicks
     * add to it while request workers remove from it.
     */
    private final Set<String> shownOffers = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public interface PreloadCallback {
        void onPreloaded(String jumpUrl, String extra);
    }

    /** An error answer of the ad server (it was reached and refused). */
    static class ServerRefusal extends IOException {
        /**
         * The "code" of the server's JSON error body, or the HTTP status when the body has none.
         */
        final int code;

        ServerRefusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static AdManager getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isConfigReady() {
        return configReady;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    /** The placement of the config, or null when the config has no such placement. */
    public PlacementConfig getPlacementConfig(String placementId) {
        return configManager.getPlacement(placementId);
    }

    /** Asks the server for the placement's offers, then downloads and caches them (off the main thread). */
    public void requestOffers(final String placementId, final int layoutType, final String uuid, final String placementType, final int wallStyle) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String answer;
                try {
                    JSONObject fields = new JSONObject();
                    fields.put("placementId", placementId);
                    fields.put("layoutType", layoutType);
                    fields.put("uuid", uuid);
                    fields.put("placementType", placementType);
                    fields.put("wallStyle", wallStyle);
                    answer = post("/offers", fields);
                } catch (ServerRefusal refusal) {
                    // ServerRefusal is an IOException, so its catch must come before the general
                    // one. An invalid-placement code is passed on as it is, and every other
                    // refusal becomes ERROR_GETOFFER_FAILED.
                    int code = refusal.code == SENError.ERROR_INVALID_PLACEMENT ? refusal.code : SENError.ERROR_GETOFFER_FAILED;
                    availabilityChanged(placementId, false, new SENError(code, refusal.getMessage()));
                    return;
                } catch (IOException | JSONException e) {
                    availabilityChanged(placementId, false, new SENError(SENError.ERROR_NO_INTERNET_CONNECTION, String.valueOf(e.getMessage())));
                    return;
                }
                // The raw answer is kept before parsing, so it is stored even when it yields no
                // offers.
                PreferenceHelper.putCachedOffersResponse(appContext, answer);
                ArrayList<OfferItem> items = (ArrayList<OfferItem>) OfferFetcher.parseOffers(appContext, answer, placementId);
                // A fresh answer clears the shown marks of its campaigns, so they can be offered
                // again.
                for (OfferItem item : items) shownOffers.remove(String.valueOf(item.getOffer().getCampaignid()));
                if (items.isEmpty()) {
                    availabilityChanged(placementId, false, new SENError(SENError.ERROR_CODE_NO_ADS_TO_SHOW, "no offers for " + placementId));
                    return;
                }
                ArrayList<Offer> offers = new ArrayList<>();
                for (OfferItem item : items) offers.add(item.getOffer());
                DataBaseStorage db = DataBaseStorage.getInstance(appContext);
                db.initOffers(offers, null);
                db.insertOrUpdateAllCampaignIds(offers);
                if (PlacementConfig.PLAY_ICON.equals(adTypeOf(placementId))) db.refreshAvailablePlayIcon(offers, null);
                // dispatchOffers takes a map of placements, so this request's single placement is
                // wrapped in one.
                ConcurrentHashMap<String, ArrayList<OfferItem>> byPlacement = new ConcurrentHashMap<>();
                byPlacement.put(placementId, items);
                OfferDispatcher.dispatchOffers(appContext, byPlacement, offerDispatcher.offersReadyCallback);
            }
        });
    }

    /** Prepares a placement of that kind: checks it against the config, then requests its offers. */
    void prepare(String placementId, String adType) {
        if (!configReady) {
            availabilityChanged(placementId, adType, false, new SENError(SENError.ERROR_CODE_NO_CONFIGURATION_AVAILABLE, "the SDK is not initialised"));
            return;
        }
        PlacementConfig placement = getPlacementConfig(placementId);
        // The placement must exist in the config and have the same ad type as the caller asked
        // for.
        if (placement == null || !adType.equals(placement.getAdType())) {
            availabilityChanged(placementId, adType, false, new SENError(SENError.ERROR_INVALID_PLACEMENT, "invalid placement " + placementId));
            return;
        }
        // A wall asks with its own layout, as the wall screen does; other placements have none.
        boolean wall = PlacementConfig.WALL.equals(adType);
        String placementType = wall ? placement.getPlacementType() : "";
        // Layout type 1 is used for wall placement types "1" and "3", and 0 otherwise, which
        // includes every placement that is not a wall (its type is "").
        int layoutType = TextUtils.equals(placementType, "3") || TextUtils.equals(placementType, "1") ? 1 : 0;
        // Each request gets a new random uuid.
        requestOffers(placementId, layoutType, UUID.randomUUID().toString(), placementType, wall ? placement.getWallStyle() : 0);
    }

    /** Keeps a placement's offers once their files are handled, and tells the game whether one is ready. */
    void offersReady(String placementId, ArrayList<OfferItem> items) {
        ArrayList<OfferItem> videos = new ArrayList<>();
        // The flag starts true and stays true only if every item's campaign was shown. An empty
        // list therefore reports the cap-limit error.
        boolean usedUp = true;
        for (OfferItem item : items) {
            // The video cache holds only items that have an IGE offline URL.
            if (!TextUtils.isEmpty(item.getOffer().getIgeOfflineUrl())) videos.add(item);
            usedUp &= wasShown(item.getOffer());
        }
        cache.offerCache.put(placementId, items);
        cache.videoCache.put(placementId, videos);
        // preloadGame ignores a null item and any offer that is not a game, so this is a no-op in
        // those cases.
        preloadGame(firstReady(placementId));
        boolean ready = isAvailable(placementId);
        if (ready && PlacementConfig.PLAY_ICON.equals(adTypeOf(placementId))) SenManager.getInstance().playIconManager.isInitPlayIcon = true;
        // Example: three items with one not yet shown but none downloaded gives usedUp false, so
        // the error is ERROR_RESOURE_NO_AVAILABLE.
        availabilityChanged(placementId, ready, ready ? null : usedUp
                ? new SENError(SENError.ERROR_REACHED_CAP_LIMIT_PER_PLACEMENT, "every offer of " + placementId + " was shown")
                : new SENError(SENError.ERROR_RESOURE_NO_AVAILABLE, "no offer files could be downloaded"));
    }

    /** The placement has an offer whose files are downloaded. */
    boolean isAvailable(String placementId) {
        return firstReady(placementId) != null;
    }

    /**
     * Gives the first item, in list order, whose campaign is not shown and whose file is cached.
     * Null for a null id, an unknown placement or when no item qualifies.
     */
    OfferItem firstReady(String placementId) {
        ArrayList<OfferItem> items = placementId == null ? null : cache.offerCache.get(placementId);
        if (items == null) return null;
        for (OfferItem item : items) {
            if (!wasShown(item.getOffer()) && item.isAvailable()) return item;
        }
        return null;
    }

    private String adTypeOf(String placementId) {
        PlacementConfig placement = getPlacementConfig(placementId);
        // A placement the config doesn't know is treated as a wall.
        return placement == null ? PlacementConfig.WALL : placement.getAdType();
    }

    void availabilityChanged(String placementId, boolean available, SENError error) {
        availabilityChanged(placementId, adTypeOf(placementId), available, error);
    }

    private void availabilityChanged(String placementId, String adType, boolean available, SENError error) {
        SenManager.getInstance().availabilityChanged(placementId, adType, available, error);
    }

    static String readMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Fetches the config (or revives the kept one) and tells the ConfigInitializerListener. */
    void init(Context context, String key) {
        // Keeping the application context instead of the caller's context avoids holding on to an
        // activity.
        appContext = context.getApplicationContext();
        CrashGuard.install(appContext, new ExceptionCallback() {
            @Override
            protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
                ErrorReporter.getInstance(appContext).report(throwable);
            }

            @Override
            protected void onBandageExceptionHappened(Throwable throwable) {
                SenLogger.e(TAG, "caught inside the SDK: " + throwable);
                ErrorReporter.getInstance(appContext).report(throwable);
            }

            @Override
            protected void onEnterSafeMode() {
                SenLogger.e(TAG, "onEnterSafeMode");
            }
        });
        final SenManager senManager = SenManager.getInstance();
        senManager.keepUserSettings();
        final int round;
        synchronized (this) {
            round = ++initRound; // a later init supersedes this one
        }
        // The round was already raised, so even a failing init makes any earlier init's pending
        // result be dropped.
        if (TextUtils.isEmpty(key)) {
            senManager.initFailed(new SENError(SENError.ERROR_CODE_KEY_NOT_SET, "app key is not set").toString());
            return;
        }
        appKey = key;
        serverUrl = readMetaData(appContext, META_SERVER_URL);
        // A one-element array lets the timer and the worker share the ended flag; both read or
        // write it under the AdManager lock.
        final boolean[] ended = new boolean[1];
        senManager.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (AdManager.this) {
                    if (ended[0] || round != initRound) return;
                }
                senManager.initStillInProgress();
            }
        }, STILL_IN_PROGRESS_MS);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // fetchConfig does network and file work, so it runs on the worker thread. The
                // false/true given to initSucceeded below tells a fetched config from a revived
                // one.
                String failure = fetchConfig();
                synchronized (AdManager.this) {
                    ended[0] = true;
                    if (round != initRound) return;
                }
                if (failure == null) {
                    senManager.initSucceeded(false);
                } else if (failure.isEmpty()) {
                    senManager.initSucceeded(true);
                } else {
                    senManager.initFailed(failure);
                }
            }
        });
    }

    /** @return null when fetched, "" when revived from the kept copy, else the reason it failed. */
    private String fetchConfig() {
        if (serverUrl != null) DnsUtils.lookup(serverUrl);
        try {
            String answer = post("/config", new JSONObject());
            // Parsing happens before the answer is stored, so a body that isn't JSON is never kept
            // and instead leads to the fallback below.
            JSONObject config = new JSONObject(answer);
            configManager.load(config);
            PreferenceHelper.putCachedConfig(appContext, answer);
            configReady = true;
            // These downloads run in turn on the same worker, so the game hears of init success
            // only after they finish. Each one logs its own failures and does not fail init.
            downloadController(config.optString("videoControllerUrl"));
            downloadLoadingVideos();
            downloadCoinPages();
            scheduleCacheJob();
            return null;
        } catch (ServerRefusal refusal) {
            // A refusal from the server does not fall back to the kept config.
            return new SENError(refusal.code, refusal.getMessage()).toString();
        } catch (IOException | JSONException e) {
            SenLogger.e(TAG, "config fetch failed", e);
            // On a network or parse failure, the last stored config is loaded if it parses, and ""
            // marks it as revived.
            String kept = PreferenceHelper.getCachedConfig(appContext);
            if (kept != null) {
                try {
                    configManager.load(new JSONObject(kept));
                    configReady = true;
                    return "";
                } catch (JSONException ignored) {
                }
            }
            return new SENError(SENError.ERROR_CODE_NO_CONFIGURATION_AVAILABLE, "no config: " + e.getMessage()).toString();
        }
    }

    /** Lets JobCacheService prepare the kept offers' files when the device has a network. */
    private void scheduleCacheJob() {
        // getSystemService may give null, and then no job is scheduled.
        JobScheduler scheduler = (JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) return;
        scheduler.schedule(new JobInfo.Builder(CACHE_JOB_ID, new ComponentName(appContext, JobCacheService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
    }

    private void downloadLoadingVideos() {
        HashMap<Integer, MaterialBean> videos = configManager.getLoadingVideos();
        if (videos == null) return;
        for (MaterialBean video : videos.values()) {
            try {
                File file = new File(OfferDispatcher.getLoadingVideoPath(appContext, video));
                // A file that is already present is not downloaded again.
                if (!file.isFile()) download(video.getUrl(), file);
            } catch (IOException e) {
                SenLogger.e(TAG, "loading video download failed", e);
            }
        }
    }

    private void downloadController(String url) {
        if (TextUtils.isEmpty(url)) return;
        try {
            // Fixed file name, the same one hasLocalController checks.
            download(url, new File(CacheDirUtils.getDir(appContext, "localVideo") + File.separator + "SAN-H5.html"));
        } catch (IOException e) {
            SenLogger.e(TAG, "video controller download failed", e);
        }
    }

    /** The video controller page was downloaded at init. */
    public boolean hasLocalController(Context context) {
        return new File(CacheDirUtils.getDir(context, "localVideo") + File.separator + "SAN-H5.html").isFile();
    }

    public void setIveShowing(Context context, boolean showing) {
        SenUiUtils.putBoolean(context, "iveShowing", showing);
    }

    /** The rewarded listener, when the placement is a rewarded one. */
    private RewardedAdListener rewardedListener(String placementId) {
        return PlacementConfig.REWARDED.equals(adTypeOf(placementId)) ? SenManager.getInstance().rewardedAdListener : null;
    }

    private void tellRewarded(final String placementId, final RewardedCall call) {
        // The listener is looked up on the main thread when the runnable runs. Placements that
        // aren't rewarded, or a missing listener, make the call do nothing.
        SenManager.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                RewardedAdListener listener = rewardedListener(placementId);
                if (listener != null) call.tell(listener);
            }
        });
    }

    private interface RewardedCall {
        void tell(RewardedAdListener listener);
    }

    /**
     * Follows the click URL's redirects off the main thread to the final (landing or store) URL, reports the node
     * and hands the URL to the callback. Node "6" is the screen opening: the game hears onRewardedAdOpened.
     */
    public void preloadClick(final Context ctx, final String placementId, final String clickUrl, String appstoreUrl, String pkgName, final String node,
                             final boolean isIge, int showType, int videoType, final String sessionId, String oldSessionId, Offer offer, final PreloadCallback cb) {
        if ("6".equals(node)) {
            tellRewarded(placementId, new RewardedCall() {
                @Override
                public void tell(RewardedAdListener listener) {
                    listener.onRewardedAdOpened(placementId);
                }
            });
        }
        // With no click URL, only the opened event above is sent; nothing is resolved or reported,
        // and the callback is not called.
        if (TextUtils.isEmpty(clickUrl)) return;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String finalUrl = resolveRedirects(clickUrl);
                sendReport("preloadClick", fields("placementId", placementId, "node", node, "sessionId", sessionId, "isIge", isIge, "finalUrl", finalUrl));
                // Records in SenUiUtils that a click was preloaded, before the callback runs.
                SenUiUtils.putBoolean(ctx, "isPreLoad", true);
                if (cb != null) cb.onPreloaded(finalUrl, clickUrl);
            }
        });
    }

    private static String resolveRedirects(String url) {
        String current = url;
        // Up to 10 hops are followed, and only while the URL starts with "http". The last URL
        // reached is returned, even if it is the input itself.
        for (int hop = 0; hop < 10 && current.startsWith("http"); hop++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                int status = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                // Stops at any status outside 3xx or at a 3xx without Location. An IOException
                // also stops the loop and keeps the current URL.
                if (status < 300 || status >= 400 || location == null) break;
                current = new URL(new URL(current), location).toString();
            } catch (IOException e) {
                break;
            }
        }
        return current;
    }

    /** Reports the click, pings the A/B click URL, opens the landing page or store, and tells the game. */
    public void clickAd(String statement, final String placementId, String campaignId, final String offerId, String clickUrl, String appstoreUrl, int videoType,
                        String position, String finalJumpUrl, String campaignType, boolean isIge, int showType, String sessionId, String oldSessionId,
                        boolean trailEnd, final Object abClickUrl, String abClickTaskJson, String costTime, TrackingReportBuilder builder, Offer offer) {
        JSONObject json = fields("statement", statement, "placementId", placementId, "campaignId", campaignId, "offerId", offerId,
                "clickUrl", clickUrl, "videoType", videoType, "position", position, "campaignType", campaignType, "isIge", isIge,
                "showType", showType, "sessionId", sessionId, "oldSessionId", oldSessionId, "trailEnd", trailEnd,
                "abClickTaskJson", abClickTaskJson, "costTime", costTime);
        // The builder's fields are merged last and override keys of the same name.
        merge(json, builder == null ? null : builder.toJson());
        sendReport("click", json);
        // abClickUrl is an Object, so only a String starting with "http" is pinged, off the main
        // thread. The resolved URL is discarded.
        if (abClickUrl instanceof String && ((String) abClickUrl).startsWith("http")) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    resolveRedirects((String) abClickUrl);
                }
            });
        }
        // The first non-empty one is opened: the final jump URL, then the store URL, then the
        // click URL.
        String target = !TextUtils.isEmpty(finalJumpUrl) ? finalJumpUrl : !TextUtils.isEmpty(appstoreUrl) ? appstoreUrl : clickUrl;
        if (!TextUtils.isEmpty(target)) openOutside(target);
        tellRewarded(placementId, new RewardedCall() {
            @Override
            public void tell(RewardedAdListener listener) {
                listener.onRewardedAdClicked(placementId, offerId);
            }
        });
    }

    /** Opens the address outside the SDK (the system browser or the store). */
    public void openOutside(String target) {
        if (appContext == null) return;
        try {
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context, not an activity.
            appContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            SenLogger.e(TAG, "nothing opens " + target);
        }
    }

    public void reportTracking(String placementId, String trackingId, String offerId, String campaignId, String sessionId, int videoType, TrackingReportBuilder builder) {
        JSONObject json = fields("placementId", placementId, "trackingId", trackingId, "offerId", offerId, "campaignId", campaignId,
                "sessionId", sessionId, "videoType", videoType);
        merge(json, builder == null ? null : builder.toJson());
        sendReport("tracking", json);
    }

    /** Reports how a show ended; its two flags are paid and video over for a video or playable, last state and connect failed for a game ("3"). */
    public void reportClose(String placementId, String campaignId, String offerId, String amount, String sessionId, String oldSessionId, String campaignType,
                            boolean lastStateOrVideoOver, boolean connectFailed, boolean flag, int showType, int videoType, String errorInfo, String igeExp,
                            Offer offer, TrackingReportBuilder builder) {
        // The two flags are sent under different key names: game shows use lastStateOrVideoOver
        // and connectFailed, and every other type uses paid and videoOver.
        boolean game = "3".equals(campaignType);
        JSONObject json = fields("placementId", placementId, "campaignId", campaignId, "offerId", offerId, "amount", amount, "sessionId", sessionId,
                "oldSessionId", oldSessionId, "campaignType", campaignType, game ? "lastStateOrVideoOver" : "paid", lastStateOrVideoOver,
                game ? "connectFailed" : "videoOver", connectFailed,
                "flag", flag, "showType", showType, "videoType", videoType, "errorInfo", errorInfo, "igeExp", igeExp);
        merge(json, builder == null ? null : builder.toJson());
        sendReport("playResult", json);
    }

    /** The screen closed: the game hears onRewardedAdClosed. */
    public void markClosed(final String placementId) {
        tellRewarded(placementId, new RewardedCall() {
            @Override
            public void tell(RewardedAdListener listener) {
                listener.onRewardedAdClosed(placementId);
            }
        });
    }

    /** The play began: the game hears onRewardedAdStarted. */
    public void notifyStarted(final String placementId) {
        tellRewarded(placementId, new RewardedCall() {
            @Override
            public void tell(RewardedAdListener listener) {
                listener.onRewardedAdStarted(placementId);
            }
        });
    }

    /** The video or trial is over: the game hears onRewardedAdEnded. */
    public void notifyEnded(final String placementId) {
        tellRewarded(placementId, new RewardedCall() {
            @Override
            public void tell(RewardedAdListener listener) {
                listener.onRewardedAdEnded(placementId);
            }
        });
    }

    /** Reports the reward and tells the game. */
    public void notifyRewarded(final String placementId, final String amount, final String unit, String campaignId, final String offerId, String sessionId,
                               String oldSessionId, boolean isIge, int showType, int videoType, Offer offer, TrackingReportBuilder builder) {
        JSONObject json = fields("placementId", placementId, "amount", amount, "unit", unit, "campaignId", campaignId, "offerId", offerId,
                "sessionId", sessionId, "oldSessionId", oldSessionId, "isIge", isIge, "showType", showType, "videoType", videoType);
        merge(json, builder == null ? null : builder.toJson());
        sendReport("rewarded", json);
        tellRewarded(placementId, new RewardedCall() {
            @Override
            public void tell(RewardedAdListener listener) {
                listener.onRewardedAdRewarded(placementId, amount, unit, offerId);
            }
        });
    }

    public void reportEndState(String placementId, String trackingId, String offerId, String campaignId, String sessionId, String finishFlag,
                               String closedFlag, int lastState, int videoType, TrackingReportBuilder builder) {
        JSONObject json = fields("placementId", placementId, "trackingId", trackingId, "offerId", offerId, "campaignId", campaignId,
                "sessionId", sessionId, "finishFlag", finishFlag, "closedFlag", closedFlag, "lastState", lastState, "videoType", videoType);
        merge(json, builder == null ? null : builder.toJson());
        sendReport("endState", json);
    }

    public void reportEvent(JSONObject json, String placementId, int eventType, String eventName) {
        JSONObject report = fields("placementId", placementId, "eventType", eventType, "eventName", eventName);
        merge(report, json);
        sendReport("event", report);
    }

    /** The other ready offers of the placement, for the screen's recover list. */
    public ArrayList<OfferItem> recoverList(String placementId, OfferItem shown) {
        // Always returns a list, which is empty for a null or unknown placement. The shown item is
        // excluded by identity.
        ArrayList<OfferItem> list = new ArrayList<>();
        ArrayList<OfferItem> items = placementId == null ? null : cache.offerCache.get(placementId);
        if (items == null) return list;
        for (OfferItem item : items) {
            if (item != shown && !wasShown(item.getOffer()) && item.isAvailable()) list.add(item);
        }
        return list;
    }

    /** A show used the offer up. */
    public void markShown(Offer offer) {
        // Keyed by campaign, so every offer sharing the campaign counts as shown.
        shownOffers.add(String.valueOf(offer.getCampaignid()));
    }

    boolean wasShown(Offer offer) {
        return shownOffers.contains(String.valueOf(offer.getCampaignid()));
    }

    private static JSONObject fields(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            // Pairs are read as key, value, and a trailing key without a value is ignored. Keys
            // must be Strings. A null value leaves the key out, because JSONObject.put removes it,
            // and a JSONException drops the remaining pairs.
            for (int i = 0; i + 1 < pairs.length; i += 2) json.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException ignored) {
        }
        return json;
    }

    private static void merge(JSONObject into, JSONObject from) {
        if (from == null) return;
        try {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Overwrites keys already in the target. A JSONException stops the copy part-way.
                into.put(key, from.get(key));
            }
        } catch (JSONException ignored) {
        }
    }

    /** Sends the error report to the server and keeps it in the errors table. */
    public void reportError(String placementId, ErrorData data, boolean isError, int showType, int videoType) {
        // The error is stored locally before the report is queued, and storing is skipped only
        // when init hasn't set the app context.
        if (appContext != null) DataBaseStorage.getInstance(appContext).saveError(appContext, data);
        JSONObject json = data.toJsonObj(appContext);
        try {
            json.put("placementId", placementId);
            json.put("isError", isError);
            json.put("showType", showType);
            json.put("videoType", videoType);
        } catch (JSONException ignored) {
        }
        sendReport("error", json);
    }

    /** Sends one report (its event name and fields, with the base fields) off the main thread. */
    public void sendReport(final String event, final JSONObject fields) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = fields("event", event);
                    // The fields are merged after "event", so a field named "event" would replace
                    // the event name.
                    merge(body, fields);
                    post("/report", body);
                } catch (IOException e) {
                    // A failed report is only logged; it is not retried.
                    SenLogger.d(TAG, "report " + event + " not sent: " + e);
                }
            }
        });
    }

    /** POSTs the fields with the base fields to the ad server; answers its body, or throws. */
    String post(String path, JSONObject fields) throws IOException {
        // The server URL is set only by init from the manifest meta-data, so before init, or
        // without that entry, every request fails here.
        if (TextUtils.isEmpty(serverUrl)) throw new IOException("no server URL set (" + META_SERVER_URL + ")");
        JSONObject body = DeviceParams.getInstance().getBaseParams();
        merge(body, fields);
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = connection.getResponseCode();
            // The status of each posted URL is recorded in DnsUtils.pstMap.
            DnsUtils.pstMap.put(serverUrl + path, String.valueOf(status));
            if (status >= 400) {
                String error = read(connection.getErrorStream());
                // Only a body starting with "{" is parsed. Otherwise a 404, for example, becomes
                // code 404 with message "HTTP 404".
                JSONObject json = error.startsWith("{") ? new JSONObject(error) : new JSONObject();
                throw new ServerRefusal(json.optInt("code", status), json.optString("message", "HTTP " + status));
            }
            return read(connection.getInputStream());
        } catch (JSONException e) {
            // An unparsable error body becomes a plain IOException. ServerRefusal passes this
            // catch untouched because it is not a JSONException.
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }

    /** Downloads the URL to the file (through a temporary file, so a file that exists is whole). */
    public static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Data goes to a ".part" file that is renamed to the target only after a full copy. The
        // finally deletes any leftover part, which no longer exists after a successful rename.
        File part = new File(file.getPath() + ".part");
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // An error status throws before any file or directory is made.
            if (connection.getResponseCode() >= 400) throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            // InputStream.read gives -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            out.close();
            in.close();
            if (!part.renameTo(file)) throw new IOException("cannot write " + file);
        } finally {
            part.delete();
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // A null stream, as getErrorStream can give, reads as "".
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static final AdWallListener NO_WALL_LISTENER = new AdWallListener() {
        // Used while no wall listener is set: every call is ignored, and a credit returns false.
        @Override public boolean onAdWallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) { return false; }
        @Override public void onGetAdWallAdCreditsFailed(SENError senError) { }
        @Override public void onAdWallClosed(String placementId) { }
        @Override public void onAdWallAvailabilityChanged(String placementId, boolean available, SENError error) { }
        @Override public void onAdWallOpened(String placementId) { }
        @Override public void onAdWallShowFailed(String placementId, SENError error) { }
        @Override public void onAdWallRewarded(String placementId, String amount, String unit) { }
    };

    /** How the placement's wall looks, or null. */
    public PlacementInfo getPlacementInfo(String placementId) {
        PlacementConfig placement = getPlacementConfig(placementId);
        return placement == null ? null : placement.getPlacementInfo();
    }

    /** The game's wall listener (the wall calls it on the main thread), or one that ignores the calls while none is set. */
    public AdWallListener getListener() {
        AdWallListener listener = SenManager.getInstance().adWallListener;
        return listener != null ? listener : NO_WALL_LISTENER;
    }

    /** Taps after which an offer that is not pinned leaves the wall. */
    public int getMaxShowCount() {
        SdkConfig config = configManager.getSdkConfig();
        // Without a loaded SDK config, the defaults of an SdkConfig built from null are used.
        return (config != null ? config : new SdkConfig(null)).getMaxShowCount();
    }

    /** The coin-animation page of the wall style, or null. */
    public AnimBean getAnimBean(int wallStyle) {
        SdkConfig config = configManager.getSdkConfig();
        return config == null ? null : config.getAnimBean(wallStyle);
    }

    /** Sends an analytics event of the placement: the report is named after the event. */
    public void trackEvent(String placementId, EventAnalyzeData event) {
        JSONObject json = fields("placementId", placementId, "eventId", event.getEvent_id());
        merge(json, event.toJsonObj());
        sendReport(event.getEvent_name(), json);
    }

    /** Reports what the user did on a placement's screen, e.g. "quitonly": left the wall without a tap or a slide. */
    public void reportAction(String placementId, String uuid, String action, int type, String extra1, String extra2, int value1, int value2) {
        sendReport("action", fields("placementId", placementId, "uuid", uuid, "action", action, "type", type,
                "extra1", extra1, "extra2", extra2, "value1", value1, "value2", value2));
    }

    /** Downloads the config's coin-animation pages (wall styles 1 and 2) into localCoinH5. */
    private void downloadCoinPages() {
        // Only wall styles 1 and 2 are fetched, and a style without a URL is skipped.
        for (int style = 1; style <= 2; style++) {
            AnimBean bean = getAnimBean(style);
            if (bean == null || TextUtils.isEmpty(bean.getUrl())) continue;
            File file = new File(CacheDirUtils.getDir(appContext, "localCoinH5") + File.separator + UrlFileNameUtils.getFileName(bean.getUrl()));
            try {
                if (!file.isFile()) download(bean.getUrl(), file);
            } catch (IOException e) {
                SenLogger.e(TAG, "coin page download failed", e);
            }
        }
    }

    /** Preloads the game page of an IGE offer on the main thread, so that its screen finds it ready. */
    private void preloadGame(OfferItem item) {
        // firstReady returns only items whose file is cached, so getCacheInfo is not null for the
        // item it passes in.
        if (item == null || item.getOffer().getOfferType() != 3 || appContext == null) return;
        preloadPage("file://" + item.getCacheInfo().getCachePath());
    }

    /** Preloads a game page for the next game screen, on the main thread. */
    public void preloadPage(final String page) {
        SenManager.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                // WebHelper.preload is called on the main thread because WebView must be used
                // there.
                WebHelper.preload(appContext, page);
            }
        });
    }

    /** A lead video plays only where the game can be revealed after it (a circular reveal needs API 21). */
    public boolean canPlayLeadVideo(Context context) {
        // API 21 is LOLLIPOP.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Reports a step ("start", "started", "end") of an IGE offer's lead video. */
    public void reportLeadVideoEvent(Context ctx, Offer offer, String placementId, String trackingId, String eventName, int eventType,
                                     String phase, String delay, boolean md5Ok) {
        sendReport("leadVideo", fields("placementId", placementId, "trackingId", trackingId, "eventName", eventName, "eventType", eventType,
                "phase", phase, "delay", delay, "md5Ok", md5Ok, "campaignId", offer == null ? null : offer.getCampaignid(),
                "offerId", offer == null ? null : offer.getOfferid()));
    }

    /** Reports that a show went to the background (true) or came back from it (false), at that time. */
    public void reportBackground(boolean toBackground, long time, String sessionId) {
        sendReport("background", fields("toBackground", toBackground, "time", time, "sessionId", sessionId));
    }
}
