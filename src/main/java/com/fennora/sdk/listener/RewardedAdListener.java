package com.fennora.sdk.listener;

import com.fennora.sdk.model.SENError;

/**
 * Callbacks for a rewarded-ad placement through its life: availability changes, open, play start
 * and end, clicks, show failures, close, and the reward with its amount, unit and an id unique to
 * the ad.
 */
public interface RewardedAdListener {
    void onRewardedAdOpened(String placementId);

    void onRewardedAdClosed(String placementId);

    void onRewardedAdAvailabilityChanged(String placementId, boolean available, SENError error);

    void onRewardedAdRewarded(String placementId, String amount, String unit, String adUniqueId);

    void onRewardedAdStarted(String placementId);

    void onRewardedAdEnded(String placementId);

    void onRewardedAdShowFailed(String placementId, SENError error);

    void onRewardedAdClicked(String placementId, String adId);
}
