/*
 * Callbacks an app implements to hear about the ad wall: credits granted or failed to load, its
 * availability per placement, opening, closing, show failures, and rewards with their amount and
 * unit.
 */
package com.fennora.sdk.listener;

import com.fennora.sdk.model.SENError;

public interface AdWallListener {
    boolean onAdWallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void onGetAdWallAdCreditsFailed(SENError senError);

    void onAdWallClosed(String placementId);

    void onAdWallAvailabilityChanged(String placementId, boolean available, SENError error);

    void onAdWallOpened(String placementId);

    void onAdWallShowFailed(String placementId, SENError error);

    void onAdWallRewarded(String placementId, String amount, String unit);
}
