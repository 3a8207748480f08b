package com.fennora.sdk.listener;

import com.fennora.sdk.model.SENError;

/**
 * Callbacks for a play-icon placement: its ad is shown, hidden, clicked (with the ad id), fails to
 * show, or changes availability.
 */
public interface PlayIconAdListener {
    void onPlayIconAdDisplayed(String placementId);

    void onPlayIconAdHided(String placementId);

    void onPlayIconAdAvailabilityChanged(String placementId, boolean isAvailable, SENError senError);

    void onPlayIconAdClicked(String placementId, String adId);

    void onPlayIconAdDisplayFailed(String placementId, SENError senError);
}
