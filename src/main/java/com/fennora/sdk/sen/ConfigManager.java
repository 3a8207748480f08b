package com.fennora.sdk.sen;

import com.fennora.sdk.model.PlacementConfig;
import com.fennora.sdk.model.SdkConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the config fetched from the ad server (or its kept copy). */
public class ConfigManager {
    private volatile SdkConfig sdkConfig;
    private final Map<String, PlacementConfig> placements = new ConcurrentHashMap<>();

    void load(JSONObject config) {
        sdkConfig = new SdkConfig(config.optJSONObject("settings"));
        placements.clear();
        JSONArray list = config.optJSONArray("placements");
        for (int i = 0; list != null && i < list.length(); i++) {
            PlacementConfig placement = new PlacementConfig(list.optJSONObject(i));
            placements.put(placement.getPlacementId(), placement);
        }
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    PlacementConfig getPlacement(String placementId) {
        return placementId == null ? null : placements.get(placementId);
    }
}
