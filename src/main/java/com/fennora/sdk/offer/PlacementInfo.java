package com.fennora.sdk.offer;

import org.json.JSONObject;

/** How a wall placement looks: its texts, colours (hex) and images (http); each getter reads the JSON key of its own name. */
public class PlacementInfo {
    private final JSONObject json;

    public PlacementInfo(JSONObject json) {
        this.json = json;
    }

    /** The coin icon. */
    public String getIconUrl() {
        return json.optString("iconUrl");
    }

    public String getRewardTextColor() {
        return json.optString("rewardTextColor", "#FFFFFF");
    }

    public String getTitleColor() {
        return json.optString("titleColor");
    }

    public String getTipsColor() {
        return json.optString("tipsColor");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getTips() {
        return json.optString("tips");
    }

    public String getTipBgColor() {
        return json.optString("tipBgColor");
    }

    public String getTipBgImage() {
        return json.optString("tipBgImage");
    }

    public String getBgColor() {
        return json.optString("bgColor");
    }

    public String getBgUrl() {
        return json.optString("bgUrl");
    }
}
