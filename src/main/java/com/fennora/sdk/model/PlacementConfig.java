package com.fennora.sdk.model;

import org.json.JSONObject;

/** One placement of the config; each getter reads the JSON key of its own name. */
public class PlacementConfig {
    public static final String REWARDED = "rewarded";
    public static final String WALL = "wall";
    public static final String PLAY_ICON = "playicon";

    private final JSONObject json;

    public PlacementConfig(JSONObject json) {
        this.json = json;
    }

    public String getPlacementId() {
        return json.optString("placementId");
    }

    /** What the placement shows: {@link #REWARDED}, {@link #WALL} or {@link #PLAY_ICON}. */
    public String getAdType() {
        return json.optString("adType");
    }

    /** Seconds before a close button shows. */
    public int getCloseDelaySeconds() {
        return json.optInt("closeDelaySeconds", 0);
    }
}
