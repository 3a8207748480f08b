/*
 * Each public method lays its arguments out as a flat name, value list under one event name; send
 * packs them into a JSONObject and hands it with the name to AdManager's sendReport. Every caller
 * shares one instance, and each call sends one report at once.
 */
package com.fennora.sdk.utils;

import android.content.Context;

import com.fennora.sdk.sen.AdManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The screens' tracking events; each is sent to the ad server as one report. */
public class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance(Context context) {
        return instance;
    }

    /** Sends the event with its fields, given as name, value, name, value, ... */
    private void send(String event, Object... fields) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < fields.length; i += 2) {
                // Names must be Strings or the cast throws. Primitive values are boxed; a null
                // value leaves the field out.
                json.put((String) fields[i], fields[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        // Sent even if a field failed, with the fields put before it.
        AdManager.getInstance().sendReport(event, json);
    }

    public void reportTipClose(String placementId, String offerId, String campaignType, String creativeId, int videoType) {
        send("tipClose", "placementId", placementId, "offerId", offerId, "campaignType", campaignType, "creativeId", creativeId, "videoType", videoType);
    }

    public void reportRewardedClose(String placementId, String trackingId, String offerId, String campaignType, String amount, String sessionId, int videoType) {
        send("rewardedClose", "placementId", placementId, "trackingId", trackingId, "offerId", offerId, "campaignType", campaignType,
                "amount", amount, "sessionId", sessionId, "videoType", videoType);
    }

    public void reportClose(String placementId, String trackingId, String offerId, String campaignType, int videoType, String sessionId) {
        send("close", "placementId", placementId, "trackingId", trackingId, "offerId", offerId, "campaignType", campaignType,
                "videoType", videoType, "sessionId", sessionId);
    }

    public void reportProgress(String placementId, String trackingId, String offerId, String netType, String campaignType, int videoType, String sessionId, String node) {
        send("progress", "placementId", placementId, "trackingId", trackingId, "offerId", offerId, "netType", netType,
                "campaignType", campaignType, "videoType", videoType, "sessionId", sessionId, "node", node);
    }

    public void reportInterrupt(String placementId, String trackingId, String offerId, String campaignType, String sessionId, String interruptType, long preloadTime, long time, int videoType, String netType) {
        // Both times are sent as the longs given; their unit is the caller's.
        send("interrupt", "placementId", placementId, "trackingId", trackingId, "offerId", offerId, "campaignType", campaignType,
                "sessionId", sessionId, "interruptType", interruptType, "preloadTime", preloadTime, "time", time, "videoType", videoType, "netType", netType);
    }

    public void reportBroadcastTime(String placementId, String trackingId, String offerId, String netType, String campaignType, int videoType, String sessionId, long costTime, int lastState) {
        send("broadcastTime", "placementId", placementId, "trackingId", trackingId, "offerId", offerId, "netType", netType,
                "campaignType", campaignType, "videoType", videoType, "sessionId", sessionId, "costTime", costTime, "lastState", lastState);
    }

    public void reportStayTime(String placementId, long ms) {
        // Stay time in milliseconds.
        send("wallStayTime", "placementId", placementId, "ms", ms);
    }

    public void reportViewed(int count) {
        send("wallViewed", "count", count);
    }

    public void reportClickTotal(String placementId, int count) {
        send("wallClickTotal", "placementId", placementId, "count", count);
    }

    public void reportNoClick(String placementId) {
        send("wallNoClick", "placementId", placementId);
    }

    public void reportSlideCount(String placementId, int count) {
        send("wallSlideCount", "placementId", placementId, "count", count);
    }

    public void reportNoClickKey(String cellKey, String offerId) {
        // The cell key is sent under the name cnToCr.
        send("wallNoClickKey", "cnToCr", cellKey, "offerId", offerId);
    }

    public void reportChildCount(String placementId, int count) {
        send("wallChildCount", "placementId", placementId, "count", count);
    }

    public void trackFirstClicks(String placementId, int count) {
        send("wallFirstClicks", "placementId", placementId, "count", count);
    }
}
