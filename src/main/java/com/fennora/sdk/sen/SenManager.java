package com.fennora.sdk.sen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fennora.sdk.listener.AdWallListener;
import com.fennora.sdk.listener.ConfigInitializerListener;
import com.fennora.sdk.listener.PlayIconAdListener;
import com.fennora.sdk.listener.RewardedAdListener;
import com.fennora.sdk.model.PlacementConfig;
import com.fennora.sdk.model.SENError;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.PrefsUtil;

/** Holds the game's listeners and tells them, on the main thread, what the SDK did. */
public class SenManager {
    private static final String TAG = "SenManager";
    private static final SenManager instance = new SenManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    volatile RewardedAdListener rewardedAdListener;
    volatile AdWallListener adWallListener;
    volatile PlayIconAdListener playIconAdListener;
    volatile ConfigInitializerListener configInitializerListener;

    private volatile String userId;
    private volatile Boolean gdpr;
    volatile boolean paused;

    public static SenManager getInstance() {
        return instance;
    }

    void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    void runOnMainDelayed(Runnable runnable, long delayMs) {
        mainHandler.postDelayed(runnable, delayMs);
    }

    void setUserId(String id) {
        userId = id;
        keepUserSettings();
    }

    void setGDPR(boolean consent) {
        gdpr = consent;
        keepUserSettings();
    }

    /** Keeps what the game set, once the SDK has a context (the setters may come before init). */
    void keepUserSettings() {
        Context context = AdManager.getAppContext();
        if (context == null) return;
        if (userId != null) PrefsUtil.putString(context, "userId", userId);
        if (gdpr != null) PrefsUtil.putString(context, "gdpr", gdpr ? "1" : "0");
    }

    void initSucceeded(final boolean revived) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ConfigInitializerListener listener = configInitializerListener;
                if (listener != null) listener.onInitSuccess(revived);
            }
        });
    }

    void initFailed(final String reason) {
        SenLogger.e(TAG, "init failed: " + reason);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ConfigInitializerListener listener = configInitializerListener;
                if (listener != null) listener.onInitFailed(reason);
            }
        });
    }

    void initStillInProgress() {
        ConfigInitializerListener listener = configInitializerListener;
        if (listener != null) listener.onStillInProgressAfter15Secs();
    }

    void availabilityChanged(final String placementId, final String adType, final boolean available, final SENError error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (PlacementConfig.WALL.equals(adType)) {
                    AdWallListener listener = adWallListener;
                    if (listener != null) listener.onAdWallAvailabilityChanged(placementId, available, error);
                } else if (PlacementConfig.PLAY_ICON.equals(adType)) {
                    PlayIconAdListener listener = playIconAdListener;
                    if (listener != null) listener.onPlayIconAdAvailabilityChanged(placementId, available, error);
                } else {
                    RewardedAdListener listener = rewardedAdListener;
                    if (listener != null) listener.onRewardedAdAvailabilityChanged(placementId, available, error);
                }
            }
        });
    }

    void rewardedShowFailed(final String placementId, final SENError error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                RewardedAdListener listener = rewardedAdListener;
                if (listener != null) listener.onRewardedAdShowFailed(placementId, error);
            }
        });
    }

    void adWallShowFailed(final String placementId, final SENError error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AdWallListener listener = adWallListener;
                if (listener != null) listener.onAdWallShowFailed(placementId, error);
            }
        });
    }

    void playIconDisplayFailed(final String placementId, final SENError error) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                PlayIconAdListener listener = playIconAdListener;
                if (listener != null) listener.onPlayIconAdDisplayFailed(placementId, error);
            }
        });
    }

    void onResume() {
        paused = false;
        SenLogger.d(TAG, "onResume");
    }

    void onPause() {
        paused = true;
        SenLogger.d(TAG, "onPause");
    }

    void adWallOpened(final String placementId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AdWallListener listener = adWallListener;
                if (listener != null) listener.onAdWallOpened(placementId);
            }
        });
    }
}
