package com.fennora.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The SDK settings of the fetched config; each getter reads the JSON key of its own name. */
public class SdkConfig {
    private final JSONObject json;

    public SdkConfig(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public int getAbAdvertExpireTime() {
        return json.optInt("abAdvertExpireTime", 30 * 60 * 1000);
    }

    public String getOfferCacheRatio() {
        return json.optString("offerCacheRatio", "0.5");
    }

    public String getLeadVideoCacheRatio() {
        return json.optString("leadVideoCacheRatio", "0.3");
    }

    public String getCacheTotalSize() {
        return json.optString("cacheTotalSize", "200");
    }

    public int getPlayIconCacheCount() {
        return json.optInt("playIconCacheCount", 5);
    }

    public String getCoverExpireTime() {
        return json.optString("coverExpireTime", "604800");
    }

    public String getPrivacyUrl() {
        return json.optString("privacyUrl", "");
    }

    /** Fractions (0..1) of the play at which progress is reported. */
    public List<Double> getProgressNodes() {
        JSONArray nodes = json.optJSONArray("progressNodes");
        if (nodes == null) return null;
        List<Double> list = new ArrayList<>();
        for (int i = 0; i < nodes.length(); i++) list.add(nodes.optDouble(i));
        return list;
    }

    /** Seconds the screen waits for its page before giving up. */
    public int getNoAdTimeout() {
        return json.optInt("noAdTimeout", 15);
    }

    /** The loading transition: 0 or 1 a coloured mask, 3 the loading video. */
    public int getTransType() {
        return json.optInt("transType", 0);
    }

    public String getTransBgColor() {
        return json.optString("transBgColor", "#FFCD00");
    }

    public String getTransProgColor() {
        return json.optString("transProgColor", "#FA0460");
    }

    public String getLoadTextColor() {
        return json.optString("loadTextColor", "#FFFFFF");
    }

    public String getLoadFrameColor() {
        return json.optString("loadFrameColor", "#FFFFFF");
    }

    public int getRecoverCloseDelay() {
        return json.optInt("recoverCloseDelay", 1);
    }

    public int getEndcardCloseDelay() {
        return json.optInt("endcardCloseDelay", 1);
    }

    public String getTipTextColor() {
        return json.optString("tipTextColor", "");
    }

    public String getTipBgColor() {
        return json.optString("tipBgColor", "");
    }

    /** Taps after which an offer that is not pinned leaves the wall. */
    public int getMaxShowCount() {
        return json.optInt("maxShowCount", 3);
    }

    /** The coin-animation page of a wall style (1, 2), or null. */
    public AnimBean getAnimBean(int wallStyle) {
        JSONObject beans = json.optJSONObject("animBean");
        JSONObject bean = beans == null ? null : beans.optJSONObject(String.valueOf(wallStyle));
        return bean == null ? null : new AnimBean(bean);
    }

    /** "1": a game page that fails to answer falls back to its online page in the video screen. */
    public String getOnlineSwitch() {
        return json.optString("onlineSwitch", "0");
    }

    /** Seconds the IGE end card waits before it shows the recover list. */
    public int getEndcardRecoverListDelay() {
        return json.optInt("endcardRecoverListDelay", 3);
    }
}
