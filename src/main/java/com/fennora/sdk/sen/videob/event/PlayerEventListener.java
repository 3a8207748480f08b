package com.fennora.sdk.sen.videob.event;

import android.os.Bundle;

/**
 * Hears the player's events: -99015 when the video starts rendering, -99016 when it has played to
 * the end. The bundle is empty; it is there for the callers' signature.
 */
public interface PlayerEventListener {
    void onPlayerEvent(int eventCode, Bundle bundle);
}
