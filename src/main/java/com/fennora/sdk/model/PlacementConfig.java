package com.fennora.sdk.model;

import com.fennora.sdk.offer.PlacementInfo;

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

    /** The wall's layout: "1", "2" a list, "3", "4" a grid, "5" a list under a video carousel; "1", "3", "5" are portrait. */
    public String getPlacementType() {
        return json.optString("placementType", "1");
    }

    /** The wall's coin animation: 0 native, 1 a page in the tapped row, 2 a page flying to the counter. */
    public int getWallStyle() {
        return json.optInt("wallStyle", 0);
    }

    /** How the wall looks, or null when the placement does not say. */
    public PlacementInfo getPlacementInfo() {
        JSONObject info = json.optJSONObject("placementInfo");
        return info == null ? null : new PlacementInfo(info);
    }
}
