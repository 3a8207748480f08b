/*
 * Static entry point the game calls. Listener setters store into the SenManager singleton; the log
 * listener goes to SenLogger instead. Init and prepare calls go to the AdManager singleton. Each
 * show method first asks AdManager for a ready offer or for availability, and needs an app
 * context. If either is missing, it reports "no ads to show" through SenManager rather than
 * throwing, and SenManager posts that to the matching listener on the main thread.
 */
package com.fennora.sdk.sen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import com.fennora.sdk.listener.AdWallListener;
import com.fennora.sdk.listener.ConfigInitializerListener;
import com.fennora.sdk.listener.LogListener;
import com.fennora.sdk.listener.PlayIconAdListener;
import com.fennora.sdk.listener.RewardedAdListener;
import com.fennora.sdk.model.PlacementConfig;
import com.fennora.sdk.model.SENError;
import com.fennora.sdk.offer.OfferItem;
import com.fennora.sdk.task.TaskExecutor;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.PrefsUtil;

import java.util.UUID;

/** The SDK's entry point for the game. */
public class SEN {
    private static final String TAG = "SEN";
    /**
     * Manifest meta-data name that init(Application) reads the app key from.
     */
    public static final String META_APP_KEY = "com.fennora.sdk.APP_KEY";

    public static void setRewardedAdListener(RewardedAdListener listener) {
        // The SenManager field is volatile. A listener set from any thread is therefore seen by
        // the main-thread callbacks, which read the field only when they run.
        SenManager.getInstance().rewardedAdListener = listener;
    }

    public static void setAdWallListener(AdWallListener listener) {
        SenManager.getInstance().adWallListener = listener;
    }

    public static void setLogListener(LogListener listener) {
        // Unlike the other listeners, the log listener is held by SenLogger, not SenManager.
        SenLogger.setLogListener(listener);
    }

    public static void setPlayIconOfferListener(PlayIconAdListener listener) {
        SenManager.getInstance().playIconAdListener = listener;
    }

    public static void setConfigInitializerListener(ConfigInitializerListener listener) {
        SenManager.getInstance().configInitializerListener = listener;
    }

    /** Starts the SDK with the app key of the manifest's meta-data. */
    public static void init(Application app) {
        // Delegates to the two-argument init, passing the key read from the application's
        // meta-data.
        init(app, AdManager.readMetaData(app, META_APP_KEY));
    }

    public static void init(Application app, String appKey) {
        AdManager.getInstance().init(app, appKey);
    }

    public static void setUserId(String userId) {
        SenManager.getInstance().setUserId(userId);
    }

    public static void setGDPR(boolean gdprConsent) {
        SenManager.getInstance().setGDPR(gdprConsent);
    }

    public static void prepareRewardedAd(String placementId) {
        // The three prepare methods differ only in the placement type constant they pass to
        // AdManager.prepare.
        AdManager.getInstance().prepare(placementId, PlacementConfig.REWARDED);
    }

    public static void prepareWallAds(String placementId) {
        AdManager.getInstance().prepare(placementId, PlacementConfig.WALL);
    }

    public static void preparePlayIconAd(String placementId) {
        AdManager.getInstance().prepare(placementId, PlacementConfig.PLAY_ICON);
    }

    public static boolean isRewardedAdAvailable(String placementId) {
        // All three availability checks call the same AdManager.isAvailable, so the answer depends
        // only on the placement id, not on which method is called.
        return AdManager.getInstance().isAvailable(placementId);
    }

    public static boolean isAdWallAvailable(String placementId) {
        return AdManager.getInstance().isAvailable(placementId);
    }

    public static boolean isPlayIconAdAvailable(String placementId) {
        return AdManager.getInstance().isAvailable(placementId);
    }

    /** Opens the placement's first ready offer in its screen. */
    public static void showRewardedAd(String placementId) {
        OfferItem item = AdManager.getInstance().firstReady(placementId);
        Context context = AdManager.getAppContext();
        // A missing offer, or no app context yet, ends in onRewardedAdShowFailed with
        // ERROR_CODE_NO_ADS_TO_SHOW, posted to the main thread.
        if (item == null || context == null) {
            SenManager.getInstance().rewardedShowFailed(placementId, noAds());
            return;
        }
        // Opening is left to OfferItem.click, given the application context and the orientation
        // read from that context.
        item.click(context, placementId, false, "", 0, 0, orientationOf(context), 0, 0, null);
    }

    /** The screen orientation (ActivityInfo) that the context's configuration shows. */
    static int orientationOf(Context context) {
        // Only a landscape configuration maps to SCREEN_ORIENTATION_LANDSCAPE; portrait and
        // undefined both map to portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /** Opens the placement's wall with its offers (and its header's videos), in the layout its placement type names. */
    public static void showAdWall(String placementId) {
        AdManager manager = AdManager.getInstance();
        Context context = AdManager.getAppContext();
        // Unlike showRewardedAd, the wall checks isAvailable rather than fetching a ready offer.
        if (!manager.isAvailable(placementId) || context == null) {
            SenManager.getInstance().adWallShowFailed(placementId, noAds());
            return;
        }
        // The placement config may be null; the layout type then falls back to "1".
        PlacementConfig placement = manager.getPlacementConfig(placementId);
        // The user id is read back from PrefsUtil, where SenManager.keepUserSettings writes it,
        // and is "" if nothing was stored. A fresh UUID is made for each opening.
        OfferWallActivity.launch(context, placementId, PrefsUtil.getString(context, "userId", ""),
                placement != null ? placement.getPlacementType() : "1", UUID.randomUUID().toString(),
                manager.cache.offerCache.get(placementId), manager.cache.videoCache.get(placementId));
        // onAdWallOpened is posted right after the launch is requested, not when the screen
        // actually appears.
        SenManager.getInstance().adWallOpened(placementId);
    }

    /** Shows the placement's prepared play icon in the container, at those margins and size. */
    public static void showPlayIconAd(Activity activity, String placementId, FrameLayout container, int playIconConfigIndex,
                                      int topMargin, int bottomMargin, int leftMargin, int rightMargin, int height, int width) {
        OfferItem item = AdManager.getInstance().firstReady(placementId);
        // The activity and container must both be non-null, as well as the ready offer, or the
        // game gets onPlayIconAdDisplayFailed.
        if (item == null || activity == null || container == null) {
            SenManager.getInstance().playIconDisplayFailed(placementId, noAds());
            return;
        }
        SenManager.getInstance().showPlayIcon(activity, placementId, item, container, topMargin, bottomMargin, leftMargin, rightMargin, height, width);
    }

    public static void hidePlayIconAd(String placementId, Activity activity, FrameLayout container) {
        // Passes tell=true, so onPlayIconAdHided is posted even when no icon was shown for this
        // placement.
        SenManager.getInstance().hidePlayIcon(placementId, true);
    }

    /** Throws inside the SDK's own background work, to try the crash guard. */
    public static void tryException() {
        // The exception is thrown inside the Runnable handed to TaskExecutor, so what happens to
        // it depends on how TaskExecutor runs and guards its tasks.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("SEN.tryException: test exception inside the SDK");
            }
        });
    }

    public static void onResume() {
        // Resumes the shared video player (if initialized) and the video of every shown play icon.
        SenManager.getInstance().onResume();
    }

    public static void onPause() {
        SenManager.getInstance().onPause();
    }

    private static SENError noAds() {
        // Every show failure in this class uses this one error code and message.
        return new SENError(SENError.ERROR_CODE_NO_ADS_TO_SHOW, "no ads to show");
    }
}
